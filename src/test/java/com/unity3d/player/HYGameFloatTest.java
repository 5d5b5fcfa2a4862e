/*
 * Robolectric tests of the float ball that sdkShowGameCenter shows: where it opens, its gift
 * bubble and fading, how taps and drags act, and which image it carries. They also cover the page
 * ContainerActivity builds from its intent. The stub server on loopback port 8801 is stopped in
 * finally, so later tests can bind the port again.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.views.HYGameFloatDialog;
import com.nordevik.views.activitys.ContainerActivity;
import com.solrovik.qy.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HYGameFloatTest {

    @Test
    public void gameCenterBallFadesAndSecondTapOpensUserCenter() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        UnityPlayerActivity.sdkLogin("");
        // The token is taken from the first Unity message, the login success, to compare with the
        // extra that the second tap sends.
        Matcher token = Pattern.compile("juhe_token:(\\w+)").matcher(TestHost.unityReceived().get(0));
        assertTrue(token.find());
        HYGameSettings.instance().needShownGiftBubble = true;
        UnityPlayerActivity.sdkShowGameCenter("");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HYGameFloatDialog && dialog.isShowing());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(0, params.x);
        // Opens at the left edge, 30% down the display: on an 800-pixel-high display y is
        // (int)(800 * 0.3f) = 240.
        assertEquals((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight() * 0.3f), params.y);
        View bubble = dialog.findViewById(R.id.nordevik_gift_bubble_rl);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        ImageView ball = dialog.findViewById(R.id.nordevik_floatButton);
        // No float image file is in the SDK folder here, so the ball holds a drawable without a
        // bitmap.
        assertNull(((BitmapDrawable) ball.getDrawable()).getBitmap());

        // Fading is delayed work on the main looper, hence waitFor rather than a single idle; by
        // then the bubble is expected to be gone and its flag cleared.
        assertTrue(TestHost.waitFor(() -> ball.getImageAlpha() == 67));
        assertEquals(View.GONE, bubble.getVisibility());
        assertFalse(HYGameSettings.instance().needShownGiftBubble);
        TestHost.touch(ball, 10, 10, 10, 10);
        // The first tap on the faded ball opens nothing; only the second starts ContainerActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestHost.touch(ball, 10, 10, 10, 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("FUNCTION_CODE", 0));
        assertEquals(token.group(1), started.getStringExtra("HYGame_AccessToken"));
    }

    @Test
    public void redPersonalConfigSwitchesToUnbindImageAndDragSnapsToEdge() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        HYGameConstants.initFileRootPath(activity);
        // Puts the resource image into the SDK folder under the unbind name, where HYGameUtils
        // looks for it.
        Files.copy(Path.of("src/main/res/drawable/nordevik_float_nobind.png"),
                Path.of(HYGameConstants.HYGameSDK_File_Root_Path, HYGameConstants.DIR_NAME, HYGameConstants.FLOAT_NAME_UNBIND));
        HYGameConstants.SERVER_URL_USE = "http://127.0.0.1:8801/";
        // Only the personal config answer is overridden; is_red true is what switches the ball to
        // the unbind image.
        HttpServer server = TestHost.hyServer(8801, "{\"status\":true,\"data\":{\"is_red\":true}}");
        try {
            UnityPlayerActivity.sdkShowGameCenter("");
            TestHost.settle();
        } finally {
            server.stop(0);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView ball = dialog.findViewById(R.id.nordevik_floatButton);
        // 32 is the copied image's width, which tells it apart from the ball without a bitmap in
        // the first test.
        assertEquals(32, ((BitmapDrawable) ball.getDrawable()).getBitmap().getWidth());

        int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Drops past the middle: on a 320-pixel-wide display the move ends at 240 and the ball
        // snaps to x 320, the right edge; a drag starts nothing.
        TestHost.touch(ball, 10, 300, width * 3 / 4, 200);
        assertEquals(width, dialog.getWindow().getAttributes().x);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void containerShowsUserCenterOnlyForItsCode() throws Exception {
        HYGameConstants.UserCenter_URL_USE = "http://127.0.0.1:8801/usercenter.html";
        // Literal keys: the test passes only while the constants that ContainerActivity reads have
        // these values.
        Intent intent = new Intent().putExtra("FUNCTION_CODE", 6).putExtra("HYGame_AccessToken", "tok");
        ContainerActivity userCenter = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) userCenter.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8801/usercenter.html?access_token=tok", shadowOf(page).getLastLoadedUrl());

        // The same intent with another code; the activity is expected to finish during setup.
        intent.putExtra("FUNCTION_CODE", 1);
        assertTrue(Robolectric.buildActivity(ContainerActivity.class, intent).setup().get().isFinishing());
    }
}
