/* Stand-in for the Unity engine's multi-window helper: the engine itself is not rebuilt. */
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {

    /** The mode saved by the last saveMultiWindowMode. */
    private static boolean savedMultiWindowMode;

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMultiWindowMode = isInMultiWindowMode(activity);
    }

    /** True when the activity is in multi-window mode now but was not when the mode was saved. */
    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMultiWindowMode && isInMultiWindowMode(activity);
    }
}
