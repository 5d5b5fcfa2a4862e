/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls. */
package com.sjjh.callback;

public interface OnAppExitCallBack {
    void GameExit();
    void ChannelSDKExit();
}
