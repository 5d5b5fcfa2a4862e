/*
 * Probes candidate server URLs one after another on a worker thread and reports through an
 * HYGameCommonResult, on that thread rather than the UI thread. The report is onSuccess with the
 * first URL that answers, or onFailed with an empty text. Connections come from HYGameWebApi.open,
 * so every probe has its timeouts.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Finds the first reachable URL of a list, off the UI thread.
 */
public class HYGameUrlCheckModel {

    private static HYGameUrlCheckModel model;

    public static HYGameUrlCheckModel getInstance() {
        if (model == null) {
            model = new HYGameUrlCheckModel();
        }
        return model;
    }

    /**
     * Tries the URLs in order: onSuccess with the first that gives any HTTP answer, onFailed("")
     * when none does.
     */
    public void checkUrlEnable(Activity activity, final List<String> urls, final HYGameCommonResult result) {
        // The thread name starts with HYGame, which TestHost.settle looks for when it waits on
        // background work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpURLConnection conn = HYGameWebApi.open(url);
                        // Any status counts, 404 or 500 included; only an exception, such as an
                        // unknown host or a timeout, moves on to the next URL.
                        conn.getResponseCode();
                        conn.disconnect();
                        result.onSuccess(url);
                        return;
                    } catch (Exception e) {
                        Log.d("kxd", "checkUrlEnable " + url + " failed: " + e);
                    }
                }
                // Also reached at once for an empty list.
                result.onFailed("");
            }
        }, "HYGameUrlCheckModel").start();
    }
}
