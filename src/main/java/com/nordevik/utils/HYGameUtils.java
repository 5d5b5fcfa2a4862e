/*
 * UI helpers: a toast that can be shown from any thread, and loaders for the two float-ball images
 * kept as files in the SDK folder on storage.
 */
package com.nordevik.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;

public class HYGameUtils {

    /** Shows the toast on the UI thread, whichever thread calls. */
    public static void showToast(final Activity activity, final String text, final int duration) {
        // runOnUiThread runs the toast at once when already on the UI thread, and otherwise posts
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }

    public static Bitmap getNormalFloatLogoBitmap() {
        return sdkFileBitmap(HYGameConstants.FLOAT_NAME_NORMAL);
    }

    public static Bitmap getUnbindFloatLogoBitmap() {
        return sdkFileBitmap(HYGameConstants.FLOAT_NAME_UNBIND);
    }

    /** Decodes a file of the SDK folder; null when it is not there. */
    private static Bitmap sdkFileBitmap(String name) {
        File file = new File(HYGameConstants.HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME, name);
        // isFile rules out a missing path or a directory; decodeFile can still return null for a
        // file that is not an image.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
