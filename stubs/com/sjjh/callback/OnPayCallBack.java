/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls. */
package com.sjjh.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);
    void onPayFailed(String errorCode, String errorMsg, String errorExt);
}
