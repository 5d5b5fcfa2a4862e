/*
 * Holds mutable SDK session state (role and server info, login options, the game Activity and the
 * aggregation ids) in one lazily created shared object that callers read and write through public
 * fields.
 */
package com.nordevik.utils;

import android.app.Activity;

public class HYGameSettings {

    public static HYGameSettings settings;

    public boolean isShowRzxx;

    public boolean is_show_bubbles = false; //是否显示悬浮气泡

    // 角色信息
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    public int activity_exchange_num;
    public boolean openPicCodeVerify;
    public int registerType;
    public Activity gameActivity;

    public boolean needShownGiftBubble;

    public int loginType;

    public boolean isAlertTerms = false;

    //是否支持一键登录
    public boolean isSupportPnsLogin;

    // 用户是否开启一键登录
    public boolean isOpenPnsLogin;

    //是否是第一次使用一键登录功能
    public boolean isFirstUsePnsLogin;

    public String jhUserId;

    public String jhAppId;

    public String jhPackageId;

    /**
     * Every later call returns the same object; the first call creates it with the fields at their
     * defaults (false, 0 or null).
     */
    public static HYGameSettings instance() {
        if (settings == null) {
            settings = new HYGameSettings();
        }
        return settings;
    }
}
