/*
 * Endpoint methods only assemble a URL and hand it to get, which does the network work on a thread
 * named HYGameWebApi; TestHost.settle waits on that prefix. Paths are appended directly, so a base
 * URL must end with a slash for sdk/init to join it correctly. open is shared with
 * HYGameUrlCheckModel, so probes and requests use the same timeouts.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the HY SDK server. Each runs on its own background thread and hands the body, or
 * null on any failure, to its result on that thread.
 */
public class HYGameWebApi {

    /**
     * Applied separately to connecting and to reading, so one request can take about twice this
     * before it fails.
     */
    private static final int TIMEOUT_MS = 5000;

    private static HYGameWebApi api;

    public static HYGameWebApi getInstance() {
        if (api == null) {
            api = new HYGameWebApi();
        }
        return api;
    }

    /** Asks the server at baseUrl for the SDK's init config. */
    public void nordevikGetInitConfig(Activity activity, String baseUrl, HYGameWebResult result) {
        get(baseUrl + "sdk/init", result);
    }

    /** Asks the server in use for the personal config of the user with that token. */
    public void personalConfig(Activity activity, String accessToken, HYGameWebResult result) {
        get(HYGameConstants.SERVER_URL_USE + "user/personal_config?access_token="
                + URLEncoder.encode(accessToken == null ? "" : accessToken, StandardCharsets.UTF_8), result);
    }

    /** A connection to url that gives up after TIMEOUT_MS. */
    static HttpURLConnection open(String url) throws IOException {
        // A malformed URL throws here, and a non-HTTP scheme fails the cast; both callers catch
        // any Exception, so either one just counts as a failed request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private void get(final String url, final HYGameWebResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless a 2xx body is read in full, so non-2xx answers and exceptions
                // both report null.
                String body = null;
                try {
                    HttpURLConnection conn = open(url);
                    // Integer division keeps the status class: 200 and 204 give 2 and are read, an
                    // empty body becoming "", while 304 or 404 give 3 or 4 and leave body null.
                    if (conn.getResponseCode() / 100 == 2) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            in.transferTo(out);
                            body = out.toString(StandardCharsets.UTF_8);
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.d("kxd", "GET " + url + " failed: " + e);
                }
                Log.d("kxd", "GET " + url + " -> " + body);
                // Runs on this worker thread, so a result that touches views has to post to the UI
                // thread itself.
                result.result(body);
            }
        }, "HYGameWebApi").start();
    }
}
