/*
 * Turns a launch intent into a full-screen WebView. Only the user-center code gets a page, loaded
 * with the intent's access token added as a query parameter; any other code, or a missing extra
 * read as 0, finishes the activity at once.
 */
package com.nordevik.views.activitys;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.nordevik.utils.HYGameConstants;

/**
 * Hosts the SDK's web pages; FUNCTION_CODE says which one.
 */
public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = getIntent().getIntExtra(HYGameConstants.FUNCTION_CODE, 0);
        if (code != HYGameConstants.FUNC_CODE_USERCENTER) {
            Log.d("kxd", "ContainerActivity: no page for FUNCTION_CODE " + code);
            finish();
            return;
        }
        String token = getIntent().getStringExtra(HYGameConstants.HYGame_AccessToken);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // appendQueryParameter encodes the token; a null token gives access_token with an empty
        // value. The WebView is child 0 of the content view, which AppLauncher and the tests read.
        webView.loadUrl(Uri.parse(HYGameConstants.UserCenter_URL_USE).buildUpon()
                .appendQueryParameter("access_token", token == null ? "" : token).toString());
    }
}
