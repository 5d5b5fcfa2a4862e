/*
 * A lazily created singleton with no state, resolving resource ids and strings by name in the
 * calling context's package.
 */
package com.nordevik.tools;

import android.content.Context;

/**
 * Looks resources up by name, so SDK code does not depend on the game's R class.
 */
public class HYGameRes {

    private static HYGameRes res;

    public static HYGameRes instance() {
        if (res == null) {
            res = new HYGameRes();
        }
        return res;
    }

    public int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public String getString(Context context, String name) {
        // getIdentifier gives 0 for an unknown name; getId passes that 0 back, while getString(0)
        // here throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
