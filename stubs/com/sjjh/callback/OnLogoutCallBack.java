/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls. */
package com.sjjh.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);
    void onLogoutFailed(String errorMsg);
}
