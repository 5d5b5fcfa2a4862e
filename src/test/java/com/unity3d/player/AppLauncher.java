/*
 * A Robolectric harness run as a single test. run reads the script file and, for each line, calls
 * step and then report, settling background work in between. report prints only what changed since
 * the previous step, using the seen fields as cursors. A process exit ends the script instead of
 * the JVM.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nordevik.views.HYGameFloatDialog;
import com.solrovik.qy.R;
import com.solrovik.qy.SDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;

/**
 * The start: launches UnityPlayerActivity under Robolectric as Android would (-Dbox=true: opened
 * from the box), then runs the script named by -Dscript, one line a step, each what Unity's C# or
 * the device does:
 * <pre>
 *   BRIDGE_METHOD [argument]   calls that static method of UnityPlayerActivity
 *   SDKWrapper.test            calls SDKWrapper.getInstance().test()
 *   key BACK                   presses back
 *   click TEXT                 presses that button of the dialog on screen
 *   tap float                  taps the float ball
 *   drag float X Y             drags the float ball to that point of the screen
 * </pre>
 * After each step it lets the main looper and the background work settle, then prints what the
 * step returned, what Unity received, toasts, dialogs and started activities. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Index of the next Unity message to print; report advances it, so each message appears once.
     */
    private int unitySeen;
    /**
     * Toast count already reported; only the latest text is printed, so two toasts in one step
     * show as one line.
     */
    private int toastsSeen;
    /**
     * Latest dialog at the end of the previous report, kept even when it is not an AlertDialog, so
     * a dialog that stays open is not printed again.
     */
    private Dialog dialogSeen;
    /**
     * Last printed ball position as "(x, y)"; it is not cleared when the ball goes away.
     */
    private String ballSeen;

    @Test
    public void run() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(Boolean.getBoolean("box")).get();
        // Allows every other check but turns System.exit into a SecurityException, which the loop
        // catches to print it and stop the script while the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ended its process (exit " + status + ")");
            }
        });
        System.out.println("started " + activity.getLocalClassName());
        // The path comes from -Dscript; without that property Path.of fails with a
        // NullPointerException.
        for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Splits only once: "drag float 300 400" gives the command drag and the argument
                // "float 300 400".
                Object result = step(activity, line.split(" ", 2));
                // Settles before printing, so answers from background requests and whatever they
                // posted are included.
                TestHost.settle();
                if (result != null) {
                    System.out.println("  returned " + result);
                }
            } catch (SecurityException e) {
                System.out.println("  " + e.getMessage());
                // Ends the script without a report for this step; the security manager is still
                // reset after the loop.
                break;
            }
            report(activity);
        }
        System.setSecurityManager(null);
    }

    /**
     * Returns a text to print, or null. An unknown command reaches the reflective default and
     * throws NoSuchMethodException, which ends the run.
     */
    private Object step(UnityPlayerActivity activity, String[] words) throws Exception {
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "SDKWrapper.test":
                return SDKWrapper.getInstance().test();
            case "key":
                // "key BACK" becomes KEYCODE_BACK, sent as a press and then a release.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                return null;
            case "click":
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only the latest AlertDialog is searched, and only while it is showing.
                return dialog != null && dialog.isShowing() && TestHost.click(dialog, arg) ? null : "no button " + arg + " on screen";
            case "tap":
            case "drag":
                HYGameFloatDialog ball = floatBall();
                if (ball == null) {
                    return "no float ball on screen";
                }
                WindowManager.LayoutParams at = ball.getWindow().getAttributes();
                // Aims 10 pixels inside the ball window's origin: a ball at (0, 240) is pressed at
                // (10, 250).
                float x = at.x + 10;
                float y = at.y + 10;
                // A tap reuses the start point as the end, so touch sends no move; for a drag,
                // to[0] holds the word float and is ignored.
                String[] to = words[0].equals("drag") ? arg.split(" ") : new String[] {"float", "" + x, "" + y};
                TestHost.touch(ball.findViewById(R.id.nordevik_floatButton), x, y, Float.parseFloat(to[1]), Float.parseFloat(to[2]));
                return null;
            default:
                try {
                    // Bridge methods are static and take one String, so invoke gets null as its
                    // target; an exception they throw is printed, not raised.
                    return UnityPlayerActivity.class.getMethod(words[0], String.class).invoke(null, arg);
                } catch (InvocationTargetException e) {
                    return "threw " + e.getCause();
                }
        }
    }

    private static HYGameFloatDialog floatBall() {
        // Returns the first showing float dialog among all dialogs shown so far, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HYGameFloatDialog && dialog.isShowing()) {
                return (HYGameFloatDialog) dialog;
            }
        }
        return null;
    }

    private void report(UnityPlayerActivity activity) throws ClassNotFoundException {
        List<String> received = TestHost.unityReceived();
        for (; unitySeen < received.size(); unitySeen++) {
            System.out.println("  Unity received " + received.get(unitySeen));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Printed once for each new AlertDialog on screen, with its positive button's text before
        // its negative one's.
        if (dialog instanceof AlertDialog && dialog != dialogSeen && dialog.isShowing()) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        dialogSeen = dialog;
        HYGameFloatDialog ball = floatBall();
        if (ball != null) {
            WindowManager.LayoutParams at = ball.getWindow().getAttributes();
            String place = "(" + at.x + ", " + at.y + ")";
            if (!place.equals(ballSeen)) {
                System.out.println("  float ball at " + place);
            }
            ballSeen = place;
        }
        // Drains the queue of started intents, so each one is reported only once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + started.getComponent().getClassName() + " " + started.getExtras());
            // Creates, starts and resumes each started activity with its own intent, so the URL of
            // a ContainerActivity page can be read from its WebView.
            Activity shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            View page = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
            if (page instanceof WebView) {
                System.out.println("  it shows the page " + shadowOf((WebView) page).getLastLoadedUrl());
            }
        }
        if (activity.isFinishing()) {
            System.out.println("  activity finishing");
        }
    }
}
