/*
 * Holds the SDK's shared constants (storage key names, file names, page codes) and the mutable
 * static server addresses the rest of the SDK reads. initFileRootPath prepares the SDK directory
 * under the app's external files folder. initHttpsUrl reads server settings from the
 * channel_config.xml and juhe_config.xml assets and builds primary and backup address lists. It
 * then starts two independent checks: one tries the SDK server's init config and sets
 * SERVER_URL_USE, and the other picks the aggregation server and sets JH_SERVER_URL_USE. Code that
 * reads these fields gets the defaults until the matching callback has run.
 */
package com.nordevik.utils;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameUrlCheckModel;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.HYGameXmlTools;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class HYGameConstants {

    /******* SDK相关配置 --> 开始  *********/
    public static final String HYGameSDK_VERSION            = "5.0.5";


    //存储时的字段名
    public static final String HYGame_Product_Id = "HYGame_Product_Id";
    public static final String HYGame_Product_Name = "HYGame_Product_Name";
    public static final String HYGame_Product_Price = "HYGame_Product_Price";
    public static final String HYGame_Product_Extends = "HYGame_Product_Extends";
    public static final String HYGame_IS_FIRST_OPEN_APP = "HYGame_IS_FIRST_OPEN_APP";
    public static final String HYGame_Server_Id = "HYGame_Server_Id";
    public static final String HYGame_Server_Name = "HYGame_Server_Name";
    public static final String HYGame_Role_Id = "HYGame_Role_Id";
    public static final String HYGame_Role_Name = "HYGame_Role_Name";
    public static final String HYGame_Role_Level = "HYGame_Role_Level";
    public static final String HYGame_Order_Id = "HYGame_Order_Id";
    public static final String HYGame_Identify_Flag = "HYGame_Identify_Flag";
    public static final String HYGame_AccessToken = "HYGame_AccessToken";
    public static final String HYGame_Open_GameBBS = "HYGame_Open_GameBBS";
    public static final String HYGame_PackageId = "HYGame_PackageId";
    public static final String HYGame_JH_UserId = "HYGame_JH_UserId";
    public static final String HYGame_JH_AppId = "HYGame_JH_AppId";
    public static final String HYGame_User_Id = "HYGame_User_Id";

    /*--------------------文件目录相关字段 开始 ----------------------*/
    //SDK文件存放目录的名字
    public static final String DIR_NAME = "sjsdk";
    //SDK文件存放的根路径
    public static String HYGameSDK_File_Root_Path = "";

    //水平浮点球中的图片
    public static final String FLOAT_NAME_NORMAL = "float_normal.png";
    //未绑定手机的浮点球文件
    public static final String FLOAT_NAME_UNBIND = "float_unbind.png";
    //logo图片
    public static final String LOGO_NAME_LANDSCAPE = "logo_landscape.png";
    //logo图片
    public static final String LOGO_NAME_PORTRAIT = "logo_portrait.png";
    /*--------------------文件目录相关字段 结束 ----------------------*/

    //sdk页面跳转标识
    public static final int FUNC_CODE_LOGIN = 1;//登录
    public static final int FUNC_CODE_REGISTER = 2;//注册
    public static final int FUNC_CODE_AGREEMENT = 3;//用户协议
    public static final int FUNC_CODE_PHONE_LOGIN = 4;//手机验证码登录
    public static final int FUNC_CODE_FIND_PWD = 5;//找回密码
    public static final int FUNC_CODE_USERCENTER = 6;//用户中心
    public static final int FUNC_CODE_WEB_PAY = 7;//网页支付
    public static final int FUNC_CODE_SMRZ = 8;//实名认证
    public static final int FUNC_CODE_AUTO_LOGIN = 9;//自动登录
    public static final int FUNC_CODE_DEVICE_VERIFICATION = 10;//设备来源校验页面
    public static final int FUNC_CODE_AGE_TIPS = 11;//年龄段实名验证提示
    public static final int FUNC_CODE_FINDPWD_METHODS = 12;//找回密码-方式选择
    public static final int FUNC_CODE_FINDPWD_BY_PHONE = 13;//找回密码-手机验证
    public static final int FUNC_CODE_FINDPWD_BY_EMAIL = 14;//找回密码-邮箱验证
    public static final int FUNC_CODE_FINDPWD_BY_SERVER = 15;//找回密码-去游戏客服

    /**
     * Key name, spelled the same as the constant, under which a FUNC_CODE value can be stored.
     */
    public static final String FUNCTION_CODE = "FUNCTION_CODE";

    /******* SDK相关配置 --> 结束  *********/


    /*****  SDK 服务器 地址*******/

    public static String SERVER_URL_USE = "";

    /**
     * initHttpsUrl replaces this with Channel_HY_USERCENTER_URL from channel_config.xml, so this
     * value holds only until then.
     */
    public static String UserCenter_URL_USE  = "http://usercenter.example";   // 用户中心的调用地址

    /**
     * Default aggregation address, kept until the URL check in initHttpsUrl reports a working
     * candidate or fails.
     */
    public static String JH_SERVER_URL_USE = "https://agg.sdk-primary.example/";

    /**
     * Sets the root path once per call, so it must run before any code builds a file path from
     * HYGameSDK_File_Root_Path.
     */
    public static void initFileRootPath(Activity activity) {
        HYGameSDK_File_Root_Path = activity.getExternalFilesDir(null).getPath();
        Log.d("kxd", "HYGameSDK_File_Root_Path = " + HYGameSDK_File_Root_Path);
        // The directory is root plus "/sjsdk", so files such as float_normal.png are expected
        // under root/sjsdk/.
        String sjsdk_path = HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME;
        File sjsdkDir = new File(sjsdk_path);
        // mkdir creates only the last level, which is enough here because the external files
        // directory is the parent.
        if (!sjsdkDir.exists()) {
            sjsdkDir.mkdir();
        }
    }

    /**
     * Exactly one of urlCb.onSuccess or urlCb.onFailed is called, and only after the second probe
     * when the first fails; the aggregation check never reports to urlCb.
     */
    public static void initHttpsUrl(final Activity activity, final HYGameCommonResult urlCb) {
        String juheAppId = HYGameXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId");
        Log.d("kxd", "juheAppId = " + juheAppId);
        String SERVER_URL_1_Part2 = HYGameXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_HY_URL1");
        String SERVER_URL_2_Part2 = HYGameXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_HY_URL2");
        // Provisional value so SERVER_URL_USE is not empty while the probes are running.
        SERVER_URL_USE = "https://sdk" + SERVER_URL_1_Part2;
        List<String> sjUrlList = null;
        List<String> jhUrlList = null;
        // A value that already starts with "http" is used as a full address, and juheAppId is
        // ignored.
        if (SERVER_URL_1_Part2.startsWith("http")) {
            sjUrlList = Arrays.asList(SERVER_URL_1_Part2, SERVER_URL_2_Part2);
        } else {
            if (juheAppId == null) {
                sjUrlList = Arrays.asList("https://sdk" + SERVER_URL_1_Part2, "https://sdk" + SERVER_URL_2_Part2);
            } else {
                if (juheAppId.equals("0")){
                    sjUrlList = Arrays.asList("https://sdk" + SERVER_URL_1_Part2, "https://sdk" + SERVER_URL_2_Part2);
                } else {
                    sjUrlList = Arrays.asList("https://sdk" + juheAppId + SERVER_URL_1_Part2, "https://sdk" + juheAppId + SERVER_URL_2_Part2);
                }
            }
        }
        if (juheAppId == null){
            jhUrlList = Arrays.asList("https://agg.sdk-primary.example/", "https://agg.sdk-backup.example/");
        } else {
            if (juheAppId.equals("0")) {
                jhUrlList = Arrays.asList("https://agg.sdk-primary.example/", "https://agg.sdk-backup.example/");
            } else {
                jhUrlList = Arrays.asList("https://agg" + juheAppId + ".sdk-primary.example/", "https://agg" + juheAppId + ".sdk-backup.example/");
            }
        }

        UserCenter_URL_USE = HYGameXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_HY_USERCENTER_URL");
        // The anonymous callbacks need a final reference to reach the backup address in
        // list.get(1).
        final List<String> list = sjUrlList;
        // 先尝试主地址，失败后再尝试备用地址
        HYGameWebApi.getInstance().nordevikGetInitConfig(activity, sjUrlList.get(0), new HYGameWebResult() {
            @Override
            public void result(String res) {
                // A null response counts as a failed request, so the backup address is tried next.
                if (res == null) {
                    HYGameWebApi.getInstance().nordevikGetInitConfig(activity, list.get(1), new HYGameWebResult() {
                        @Override
                        public void result(String res) {
                            if (res == null) {
                                // Both addresses failed, so the field returns to the prefixed form
                                // of part 1 (without juheAppId), the caller gets onFailed with an
                                // empty message, and a toast is shown with duration argument 3.
                                HYGameConstants.SERVER_URL_USE = "https://sdk" + SERVER_URL_1_Part2;
                                Log.d("kxd", "1 SERVER_URL_USE = " + HYGameConstants.SERVER_URL_USE);
                                urlCb.onFailed("");
                                HYGameUtils.showToast(activity, HYGameRes.instance().getString(activity, "nordevik_hosturl_error"), 3);
                            } else {
                                // The backup answered, so later requests go to it.
                                HYGameConstants.SERVER_URL_USE = list.get(1);
                                urlCb.onSuccess(res);
                            }
                        }
                    });
                } else {
                    // The primary answered, so the backup is never contacted.
                    HYGameConstants.SERVER_URL_USE = list.get(0);
                    urlCb.onSuccess(res);
                }
            }
        });

        // Runs right after the SDK probe starts, without waiting for it; the chosen address
        // arrives as info.
        HYGameUrlCheckModel.getInstance().checkUrlEnable(activity, jhUrlList, new HYGameCommonResult() {
            @Override
            public void onSuccess(String info) {
                HYGameConstants.JH_SERVER_URL_USE = info;
                Log.d("kxd", "0 JH_SERVER_URL_USE = " + HYGameConstants.JH_SERVER_URL_USE);
            }

            @Override
            public void onFailed(String info) {
                // If no candidate works, this falls back to the fixed primary address, even when
                // juheAppId would have put an id in the host.
                HYGameConstants.JH_SERVER_URL_USE = "https://agg.sdk-primary.example/";
                Log.d("kxd", "1 JH_SERVER_URL_USE = " + HYGameConstants.JH_SERVER_URL_USE);
            }
        });
    }

}
