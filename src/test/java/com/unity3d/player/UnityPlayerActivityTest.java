/*
 * Robolectric tests that launch UnityPlayerActivity through TestHost and check which calls the
 * activity passes on to the Unity player and the JuHe SDK, read back from the log lines the
 * UnityPlayer and JuHeSdk stubs write. TestHost.launch returns an ActivityController, and its flag
 * makes the launch count as opened from the box, as boxLaunchIsBoxEnter shows. playerCalls and
 * sdkCalls cut those logs down to the calls one test cares about, kept in the order they happened.
 * Lifecycle tests clear ShadowLog after launch so only the steps they drive are counted.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solrovik.qy.SDKWrapper;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launchSetsUnityPlayerJuHeAndBugly() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The first two JuHe calls must be onCreate and then setJuHeBoxOpenListener; the stub
        // fires openFromBox only from the activity it saved in onCreate, so the listener must come
        // after it.
        assertEquals(List.of("onCreate", "setJuHeBoxOpenListener"), TestHost.logs("JuHeSdk").subList(0, 2));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("myChannel", CrashReport.getAppChannel());
        // A plain launch carries no juhe_from_box extra, so openFromBox never runs and the answer
        // is the string "false".
        assertEquals("false", UnityPlayerActivity.sdkIsBoxEnter(""));
    }

    @Test
    public void uncaughtExceptionReachesTheEarlierHandler() throws Exception {
        Thread.UncaughtExceptionHandler earlier = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handled = new ArrayList<>();
        // The recording handler goes in before launch, so whatever handler the launch puts in
        // place must hand uncaught exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.add(e));
        try {
            TestHost.launch(false);
            RuntimeException crash = new RuntimeException("crash");
            // Calls the handler now in place directly, because a real uncaught throw would end the
            // test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handled);
        } finally {
            // Restores the handler so later tests in the same JVM don't keep the recording one.
            Thread.setDefaultUncaughtExceptionHandler(earlier);
        }
    }

    @Test
    public void boxLaunchIsBoxEnter() throws Exception {
        TestHost.launch(true);
        assertEquals("true", UnityPlayerActivity.sdkIsBoxEnter(""));
    }

    @Test
    public void lifecycleOutsideMultiWindowPausesInOnPause() throws Exception {
        ActivityController<UnityPlayerActivity> controller = TestHost.launch(false);
        // Drops the launch's own log lines so only the pause-to-resume cycle below is counted.
        ShadowLog.clear();
        controller.pause().stop().restart().resume();
        assertEquals(Arrays.asList("pause", "resume"), playerCalls("pause", "resume"));
        // Outside multi-window JuHe hears onPause, onRestart and onResume but not onStop or
        // onStart; the filter still lists those two, so any such call would fail the test.
        assertEquals(Arrays.asList("onPause", "onRestart", "onResume"),
                sdkCalls("onPause", "onStop", "onRestart", "onStart", "onResume"));
    }

    @Test
    public void lifecycleInMultiWindowPausesInOnStop() throws Exception {
        ActivityController<UnityPlayerActivity> controller = TestHost.launch(false);
        // Set after launch, so the whole cycle below runs in multi-window mode.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        ShadowLog.clear();
        controller.pause().stop().restart().resume();
        // Paused in onStop and resumed in onStart; onResume skips, as the mode did not change.
        assertEquals(Arrays.asList("pause", "resume"), playerCalls("pause", "resume"));
        // In this mode JuHe hears onStop, onRestart and onStart instead, and neither onPause nor
        // onResume.
        assertEquals(Arrays.asList("onStop", "onRestart", "onStart"),
                sdkCalls("onPause", "onStop", "onRestart", "onStart", "onResume"));

        // Switched to multi-window while paused: onResume resumes both.
        shadowOf(controller.get()).setInMultiWindowMode(false);
        // With multi-window off again this pause goes through onPause; the log is not cleared, so
        // the list below still starts with the first cycle's pause and resume.
        controller.pause();
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.resume();
        assertEquals(Arrays.asList("pause", "resume", "pause", "resume"), playerCalls("pause", "resume"));
    }

    @Test
    public void systemAndInputEventsGoToUnity() throws Exception {
        ActivityController<UnityPlayerActivity> controller = TestHost.launch(false);
        UnityPlayerActivity activity = controller.get();
        activity.onLowMemory();
        // RUNNING_LOW reaches nothing, while RUNNING_CRITICAL becomes a lowMemory, so the two
        // lowMemory entries below come from onLowMemory and this critical trim.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(false);
        // KEYCODE_A is 29, hence the expected "onKeyDown 29"; the player takes no focus, so the
        // key arrives through the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // This constructor makes an ACTION_MULTIPLE event carrying the characters "ab", which must
        // reach the player through injectEvent rather than onKeyDown.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.newIntent(new Intent("next"));
        // Prefix matching lets "onKeyDown" match "onKeyDown 29", while "windowFocusChanged false"
        // is listed in full so that only the false change is counted.
        assertEquals(Arrays.asList("lowMemory", "lowMemory", "configurationChanged", "windowFocusChanged false",
                "onKeyDown 29", "injectEvent", "onTouchEvent", "onGenericMotionEvent", "newIntent"),
                playerCalls("lowMemory", "configurationChanged", "windowFocusChanged false", "onKeyDown",
                        "injectEvent", "onTouchEvent", "onGenericMotionEvent", "newIntent"));
        assertEquals("next", activity.getIntent().getAction());

        // Unloading the player must move the task to the back.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Destroy must reach both the player and JuHe; pause and stop come first because the
        // controller drives the lifecycle in order.
        controller.pause().stop().destroy();
        assertTrue(TestHost.logs("UnityPlayer").contains("destroy"));
        assertTrue(TestHost.logs("JuHeSdk").contains("onDestroy"));
    }

    @Test
    public void backPressedFinishesAndTellsJuHe() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        // Back must both finish the activity and pass onBackPressed to JuHe.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(TestHost.logs("JuHeSdk").contains("onBackPressed"));
    }

    @Test
    public void appVersionAndBundleName() throws Exception {
        TestHost.launch(false);
        assertEquals("0.1.0", UnityPlayerActivity.getAppVersion(""));
        assertEquals("com.solrovik.qy", UnityPlayerActivity.getBundleName(""));
    }

    @Test
    public void noGetpropIsNoEmulator() throws Exception {
        TestHost.launch(false);
        // With no getprop to read under Robolectric, the emulator check must answer "false".
        assertEquals("false", UnityPlayerActivity.isSimDevice(""));
    }

    @Test
    public void installedPackagesSkipHuaweiAndAndroid() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        // Three launcher activities are registered: one plain game, one with huawei in its name
        // and one with android in its name.
        for (String pkg : new String[] {"com.example.game", "com.huawei.appmarket", "com.android.chrome"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        // Each name comes back followed by ";"; the app's own package is listed though it is not
        // added here, and any name containing huawei or android is left out.
        String names = UnityPlayerActivity.GetDeviceAllInstalledPackageNames("");
        assertTrue(names, names.contains("com.example.game;") && names.contains("com.solrovik.qy;"));
        assertFalse(names, names.contains("huawei") || names.contains("android"));
        // The same string must also be kept in the static names field.
        assertEquals(names, UnityPlayerActivity.names);
    }

    @Test
    public void wrapperTestSendsToUnity() {
        // No launch is needed: the wrapper returns its test string and sends messageFromNative to
        // QNSDKHelper.TestReceiveMessage, which the UnityPlayer stub logs in the
        // GameObject.method(message) form read back here.
        assertEquals("SDKWrapper test", SDKWrapper.getInstance().test());
        assertEquals(List.of("QNSDKHelper.TestReceiveMessage(messageFromNative)"), TestHost.unityReceived());
    }

    /**
     * Keeps UnityPlayer log lines that start with any given name, in log order, so entries with
     * arguments such as "onKeyDown 29" match their bare name.
     */
    private static List<String> playerCalls(String... names) {
        return TestHost.logs("UnityPlayer").stream()
                .filter(m -> Arrays.stream(names).anyMatch(m::startsWith)).toList();
    }

    /**
     * Keeps JuHeSdk log lines exactly equal to a given name, so lines with arguments such as
     * "onNewIntent ..." never match.
     */
    private static List<String> sdkCalls(String... names) {
        return TestHost.logs("JuHeSdk").stream().filter(m -> Arrays.asList(names).contains(m)).toList();
    }
}
