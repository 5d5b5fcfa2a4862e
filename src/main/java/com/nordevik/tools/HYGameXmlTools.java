/*
 * Reads single values from XML files bundled in the app's assets, parsing the whole file on every
 * call.
 */
package com.nordevik.tools;

import android.content.Context;
import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class HYGameXmlTools {

    /**
     * Reads the text of the first element named key in assets/fileName; null when the file or
     * the element is missing.
     */
    public static String readXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(key);
            // Text content joins all descendant text and is trimmed, so <k> abc </k> gives abc,
            // and an empty element gives an empty text rather than null.
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        } catch (Exception e) {
            Log.d("kxd", "readXmlMsg " + fileName + " " + key + " failed: " + e);
            return null;
        }
    }
}
