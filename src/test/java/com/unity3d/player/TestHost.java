/*
 * Helpers that stand in for the device and Unity: launching, settling background work, clicking,
 * touching, reading logged messages and serving HY server stubs. settle recognises SDK work by
 * thread names starting with HYGame, the prefix HYGameWebApi and HYGameUrlCheckModel give their
 * threads; other asynchronous work needs waitFor. The log helpers return everything logged so far,
 * in order.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nordevik.utils.HYGameSettings;
import com.sjjh.juhesdk.JuHeSdk;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What Android and Unity do around the activity, shared by the tests and AppLauncher. */
public class TestHost {

    /** Starts the activity as Android would, with a fresh JuHe SDK; fromBox marks a box launch. */
    public static ActivityController<UnityPlayerActivity> launch(boolean fromBox) throws Exception {
        // Clears JuHeSdk's static sdk field by reflection, and HYGameSettings.settings directly,
        // so each launch builds both anew instead of reusing state from an earlier test.
        Field sdk = JuHeSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        HYGameSettings.settings = null;
        // EXTRA_FROM_BOX carries fromBox, which AppLauncher takes from -Dbox.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(JuHeSdk.EXTRA_FROM_BOX, fromBox);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** Runs the main looper until the SDK's background requests are done and what they posted ran. */
    public static void settle() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; each round idles the looper first, because
        // posted work can start further threads.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("HYGame"))) {
                break;
            }
            Thread.sleep(50);
        }
        // A final idle runs whatever the last thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, for 10 s at most; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks after each idle and gives up after 10 s of wall-clock time, returning false.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button of the dialog that reads text; false when it has none. */
    public static boolean click(AlertDialog dialog, String text) {
        // Neutral buttons are never tried; positive is checked before negative.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                // Idles so that whatever the click handler posted has run before this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /** A press at (x1, y1), moved to (x2, y2) and let go there. */
    public static void touch(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Equal points make a plain tap of down and up; otherwise one move jumps straight to the
        // end point.
        if (x1 != x2 || y1 != y2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Every "GameObject.method(message)" that Unity received so far. */
    public static List<String> unityReceived() {
        return logs(UnityPlayer.MESSAGE_TAG);
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Message texts only, in logging order; a tag that was never logged gives an empty
            // list.
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The HY SDK server on loopback, answering from stubs/hyserver; personalConfig, when given,
     * replaces the personal config answer.
     */
    public static HttpServer hyServer(int port, String personalConfig) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Maps the request path to a stub file, e.g. /sdk/init to stubs/hyserver/sdk/init,
            // relative to the working directory; the query string is ignored.
            Path file = Path.of("stubs/hyserver", path);
            byte[] body = personalConfig != null && path.equals("/user/personal_config")
                    ? personalConfig.getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A missing stub gives 404 with no body, which HYGameWebApi reports as null.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // Callers stop the server in finally, so the port is free for the next test.
        server.start();
        return server;
    }
}
