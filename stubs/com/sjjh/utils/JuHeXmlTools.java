/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls. */
package com.sjjh.utils;

import android.content.Context;

import com.nordevik.tools.HYGameXmlTools;

public class JuHeXmlTools {
    public static String readXmlMsg(Context context, String fileName, String key) {
        return HYGameXmlTools.readXmlMsg(context, fileName, key);
    }
}
