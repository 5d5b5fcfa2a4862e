/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls. */
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject msg);
    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
