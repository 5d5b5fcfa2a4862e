/*
 * Hosts the Unity player view and forwards Android lifecycle, input, memory and configuration
 * events to it and to the JuHeSdk singleton. A set of static methods that each take and return a
 * String serves as the entry points called from Unity C#. They all reach the activity through the
 * static appActivity, so onCreate must have run first. Asynchronous SDK results (init, login,
 * logout, pay) come back through callbacks that report to Unity with UnitySendMessage, and the
 * login payload is a semicolon-separated list of key:value pairs. Payment and role data arrive
 * from Unity in that same key:value format and are parsed into JuHe data objects before
 * submission.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.sjjh.utils.JuHeXmlTools;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Created in onCreate. Every lifecycle and input override below dereferences it, so none of
     * them may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Name of the Unity receiver passed as the first argument of every UnitySendMessage call in
     * this class.
     */
    private static String GO_NAME = "QNSDKHelper";
    /**
     * Set in onCreate and overwritten by each new instance. The static bridge methods dereference
     * it, so calling them before any onCreate throws NullPointerException.
     */
    private static UnityPlayerActivity appActivity;
    /**
     * Rebuilt from scratch on each GetDeviceAllInstalledPackageNames call. It holds that call's
     * last result.
     */
    public static String names = "";
    /**
     * True only while a doJuHeInit call is pending. initSDK checks it to refuse a second
     * concurrent start.
     */
    private boolean sdkIniting = false;
    /**
     * Set by the init callbacks only. isSDKInitSuccess reports it to Unity as "true" or "false".
     */
    private boolean sdkInitSuccess = false;
    /**
     * Set to true by the box-open listener. No shown code resets it to false.
     */
    private boolean isBoxEnter = false;

    /**
     * Hook that returns its argument unchanged. A subclass can override it to change the Unity
     * command line, because onCreate calls it before the UnityPlayer is constructed.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 全局未捕获异常记录日志后交给原有的处理
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps whatever default handler existed before and delegates to it after logging, so its
        // behaviour is preserved. If there was none, the exception is only logged.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("MyApplication", "Uncaught Exception", e);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
        // The command line is read from the "unity" intent extra, passed through the hook, and
        // written back before the UnityPlayer is built on the next step.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // The second argument registers this activity as the IUnityPlayerLifecycleEvents listener,
        // which is what routes unload and quit to onUnityPlayerUnloaded and onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        appActivity = this;
        mUnityPlayer.requestFocus();
        // The SDK receives the activity in onCreate. The lifecycle overrides below then forward
        // the matching events to it.
        JuHeSdk.getInstance().onCreate(this);

        // When the SDK reports a launch from its box, isBoxEnter is set; Unity reads it back later
        // through sdkIsBoxEnter.
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                Log.e("kxd","本次打开游戏是从盒子中启动的");
                appActivity.isBoxEnter=true;
                Log.d("kxd","sdkIsBoxEnter = " + appActivity.isBoxEnter);
            }
        });

        // ****** 以下为 BUGLY 初始化代码 ****** //
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Channel, version and package name are fixed literals here, not read from PackageManager,
        // so they can differ from what getAppVersion and getBundleName return.
        userStrategy.setAppChannel("myChannel");
        userStrategy.setAppVersion("0.1.0");
        userStrategy.setAppPackageName("com.solrovik.qy");

        // 第二个参数为 Bugly AppId，第三个参数为是否开启调试模式
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, userStrategy);
        // **** 以上为 BUGLY 初始化代码 **** //
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // On unload the task is moved to the background instead of being finished, so the activity
        // and process stay alive.
        moveTaskToBack(true);
    }

    /**
     * A Unity quit triggers no action here.
     */
    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the newest intent. The same intent then goes
        // to Unity and to the SDK.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // The Unity player is destroyed first, then the activity, and the SDK is told last.
        mUnityPlayer.destroy();
        super.onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Outside multi-window mode this returns early, which also means JuHeSdk.onStop is not
        // called. In that mode the SDK gets onPause instead.
        if (!MultiWindowSupport.isInMultiWindowMode(this)) {
            // If we aren't in multi-window mode then we wait to pause the Unity player until onPause.
            return;
        }
        mUnityPlayer.pause();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same gating as onStop, so outside multi-window mode JuHeSdk.onStart is skipped and
        // onResume carries the resume.
        if (!MultiWindowSupport.isInMultiWindowMode(this)) {
            // If we aren't in multi-window mode then we wait to resume the Unity player until onResume.
            return;
        }
        mUnityPlayer.resume();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the SDK only, not to the Unity player.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current mode must be saved before the check below, because onResume relies on
        // isMultiWindowModeChangedToTrue comparing against it.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.isInMultiWindowMode(this)) {
            // If we are running in multi-window mode then we pause the Unity player in onStop().
            return;
        }
        mUnityPlayer.pause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onStart and onStop, restart is always forwarded to the SDK, whatever the window
        // mode.
        JuHeSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases. Outside multi-window mode, the player and SDK resume here. In multi-window
        // mode with no change since the last pause, it returns early because onStart handled the
        // resume. If the mode just switched to multi-window, it resumes here, because onPause had
        // already paused the player.
        if (MultiWindowSupport.isInMultiWindowMode(this)
                && (!MultiWindowSupport.isMultiWindowModeChangedToTrue(this))) {
            // If we are running in multi-window mode and the mode hasn't changed then we don't need to resume the
            // Unity player (it was never actually paused).
            return;
        }
        mUnityPlayer.resume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player's lowMemory. All other trim levels
        // are ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes go to Unity only, not to the SDK.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events are injected straight into Unity. All other key events take the
        // normal dispatch path, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up, including the back key, goes to Unity. Only key-down is intercepted for
        // back.
        return mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd","onKeyDown, keyCode = " + keyCode);
        // A back key-down is not forwarded to Unity. It starts the SDK exit flow instead and
        // returns false, which marks the event as not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd","onKeyDown, KEYCODE_BACK = " + keyCode);
            exitGame();
            return false;
        } else {
            return mUnityPlayer.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events go only to the Unity player.
        return mUnityPlayer.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.onGenericMotionEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the SDK only, not to the Unity player.
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and the SDK is told afterwards.
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }


    /**
     * 用于unity c#的接口
     */
    public static String isSDKInitSuccess(String simpleName){
        // Reads the flag the init callbacks set. It returns "false" both while init is pending and
        // after it has failed.
        return appActivity.sdkInitSuccess ? "true":"false";
    }

    public static String sdkInit(String simpleName){
        // Returns "ok" as soon as initSDK returns, before the SDK reports any result. Unity learns
        // the outcome by polling isSDKInitSuccess.
        appActivity.initSDK();
        return "ok";
    }

    public static String sdkLogin(String simpleName){
        // The login result reaches Unity later as SDKLoginSuccess or SDKLoginFail, not through
        // this return value.
        appActivity.login();
        return "ok";
    }

    public static String sdkLogout(String simpleName){
        appActivity.logout();
        return "ok";
    }

    /**
     * Expects pairs such as "name:Gem;price:6;num:1", which yields name "Gem", price "6", num "1"
     * and "" for every other field.
     */
    public static String sdkPay(String params) {
        // 实现支付功能
        String[] arrays = params.split(";");

        String name = "";
        String id = "";
        String orderId = "";
        String desc = "";
        String price = "";
        String num = "";
        String extra = "";

        String roleId = "";
        String roleName = "";
        String roleLevel = "";

        String serverId = "";
        String serverName = "";

        // Unknown keys are skipped. If a key repeats, the later value overwrites the earlier one.
        for (int i = 0; i < arrays.length; i++) {
            String s = arrays[i];
            // Only the second piece is kept, so "desc:a:b" yields "a". An entry with no colon, an
            // empty value such as "name:", or an empty params string gives "".
            String[] subArrays = s.split(":");
            String k = subArrays[0];
            String v = subArrays.length > 1 ? subArrays[1] : "";
            if (k.equals("name")) {
                name = v;
            } else if (k.equals("id")) {
                id = v;
            } else if (k.equals("orderId")) {
                orderId = v;
            } else if (k.equals("desc")) {
                desc = v;
            } else if (k.equals("price")) {
                price = v;
            } else if (k.equals("num")) {
                num = v;
            } else if (k.equals("extra")) {
                extra = v;
            } else if (k.equals("roleId")) {
                roleId = v;
            } else if (k.equals("roleName")) {
                roleName = v;
            } else if (k.equals("roleLevel")) {
                roleLevel = v;
            } else if (k.equals("serverId")) {
                serverId = v;
            } else if (k.equals("serverName")) {
                serverName = v;
            }
        }
        // Every value is passed on as the raw string from the parse. No numeric check is made on
        // price or num here.
        appActivity.pay(name, id, orderId, desc, price, num, extra, roleId, roleName, roleLevel, serverId, serverName);
        return "ok";
    }

    public static String sdkExitGame(String simpleName){
        // Starts the same exit flow as the back key.
        appActivity.exitGame();
        return "ok";
    }

    /**
     * 上报创角数据
     */
    public static String sdkReportCreateRole(String params){
        // Uses the same key:value format that reportCreateRole parses.
        appActivity.reportCreateRole(params);
        return "ok";
    }

    /**
     * 上报登录数据
     */
    public static String sdkReportRoleLogin(String params){
        // Same parsing as role creation. The only difference is the data-type constant sent to the
        // SDK.
        appActivity.reportRoleLogin(params);
        return "ok";
    }
    /**
     * 上报升级数据
     */
    public static String sdkReportRoleLevelup(String params){
        // Same parsing as role creation, submitted with the level-up constant.
        appActivity.reportRoleLevelup(params);
        return "ok";
    }

    public static String sdkShowGameCenter(String p){
        appActivity.showGameCenter();
        return "ok";
    }

    public static String sdkHideAgeFitView(String p){
        appActivity.hideAgeFitView();
        return "ok";
    }

    public static String sdkIsBoxEnter(String p){
        Log.d("kxd","sdkIsBoxEnter = " + appActivity.isBoxEnter);
        // Reports the flag set by the box-open listener in onCreate.
        return appActivity.isBoxEnter ? "true" : "false";
    }

    /**
     * 上报自定义错误
     */
    public static String sdkBuglyCustomDataReport(String params){
        Log.d("kxd","sdkBuglyCustomDataReport = " + params);
        // An empty or null params string is dropped inside buglyCustomDataReport without any
        // report being sent.
        appActivity.buglyCustomDataReport(params);
        return "ok";
    }

    /**
     * 获取App versionName
     */
    public static String getAppVersion(String p) {
        // Looks up this package's own PackageInfo. If NameNotFoundException is thrown, it returns
        // "unknown".
        PackageManager manager = appActivity.getPackageManager();
        String version = "unknown";
        try {
            PackageInfo info = manager.getPackageInfo(appActivity.getPackageName(), 0);
            Log.d("TAG", "版本号：" + info.versionName);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Asks PackageManager for this app's own info and returns its package name, or "unknown" if
     * the lookup throws.
     */
    public static String getBundleName(String p) {
        PackageManager manager = appActivity.getPackageManager();
        String packageName = "unknown";
        try {
            PackageInfo info = manager.getPackageInfo(appActivity.getPackageName(), 0);
            Log.d("TAG", "自身包名为：" + info.packageName);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 是否是模拟器
     */
    public static String isSimDevice(String p) {
        // Each property costs one getprop subprocess. The result is "true" when any of three
        // holds: the ABI is exactly "x86" (so "x86_64" does not match), use-ppp is "yes", or both
        // use-ppp and console are non-empty.
        String cpu_info = properties("ro.product.cpu.abi");
        String use_ppp = properties("ro.radio.use-ppp");
        String console = properties("init.svc.console");
        boolean simulator = "x86".equals(cpu_info) ||   //X86架构
                "yes".equals(use_ppp) ||
                ((!TextUtils.isEmpty(use_ppp) && !TextUtils.isEmpty(console)));
        return simulator?"true":"false";
    }

    /**
     * 通过 getprop 获取系统属性
     */
    private static String properties(String property) {
        // Runs getprop in a child process and joins every output line with no separator. It
        // returns "" if an IOException occurs.
        String ret = "";
        String s;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + property);
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            while ((s = reader.readLine()) != null) {
                stringBuffer.append(s);
            }
            // The finally block still runs after this return, so the child process is destroyed on
            // both the success path and the error path.
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }

    /**
     * Queries launcher activities, not installed packages, so packages without a launcher entry
     * are left out. A package with two launcher activities appears twice.
     */
    public static String GetDeviceAllInstalledPackageNames(String p){
        names = "";
        PackageManager packageManager = appActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            String name = resolveInfo.activityInfo.packageName;
            // The substring test is case-sensitive. For example, "com.android.chrome" is skipped
            // while "com.example.game" is kept and appended as "com.example.game;", leaving a
            // trailing semicolon. With no match the result is "".
            if (!name.contains("huawei") && !name.contains("android")){
                names += name;
                names += ";";
            }
        }
        return names;
    }

    public void login() {
        // All three settings are read from juhe_config.xml through the SDK's current activity.
        // They are pushed to the SDK before each login, including the repeat login triggered after
        // a logout.
        String packageId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml",
                "JuHe_Package_Id");
        String appId = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml",
                "JuHe_AppId");
        String appSecret = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml",
                "JuHe_AppSecret");

        JuHeSdk.getInstance().doJuHeSetNewParams(packageId, appId, appSecret);
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo userinfo) {
                Toast.makeText(UnityPlayerActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // The payload uses the same key:value pairs joined by semicolons that the bridge
                // methods parse in the other direction.
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKLoginSuccess",
                        "channel_id:" + userinfo.getChannel_id() + ";" +
                                "channel_name:" + userinfo.getChannel_name() + ";" +
                                "channel_userid:" + userinfo.getChannel_userid() + ";" +
                                "code:" + userinfo.getCode() + ";" +
                                "msg:" + userinfo.getMsg() + ";" +
                                "juhe_nickname:" + userinfo.getJuhe_nickname() + ";" +
                                "juhe_token:" + userinfo.getJuhe_token() + ";" +
                                "juhe_userid:" + userinfo.getJuhe_userid() + ";" +
                                "juhe_username:" + userinfo.getJuhe_username());
                // Later crash reports are tagged with the SDK user id of the last successful
                // login.
                CrashReport.setUserId(userinfo.getJuhe_userid());

            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "onLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKLoginFail", "");
            }

            @Override
            public void onLogoutSuccess(String msg) {
                // A logout reported through this login callback notifies Unity and then calls
                // login again. That re-reads the config and registers a fresh callback.
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKLogoutSuccess", "");
                Log.d("kxd", "onLogoutSuccess, msg = " + msg);
                // 账号登出后重新拉起登录
                login();
            }
        });
    }

    /**
     * Unlike the logout branch inside login, a successful logout here only notifies Unity and does
     * not start a new login.
     */
    private void logout() {
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String msg) {
                Log.d("kxd", "Demo logout success , msg = " + msg);
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKLogoutSuccess", "");
            }

            @Override
            public void onLogoutFailed(String errorMsg) {
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKLogoutFail", "");
            }
        });
    }

    private void pay(String productName, String productId, String cpOrdreId, String productDesc, String productPrice, String productNumber, String extra, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // Field values are copied as given; cpOrdreId becomes the CP order id.
        JuHePayInfo juHePayInfo = new JuHePayInfo();
        juHePayInfo.setProductName(productName);
        juHePayInfo.setProductId(productId);
        juHePayInfo.setCpOrderId(cpOrdreId);
        juHePayInfo.setProductDesc(productDesc);
        juHePayInfo.setProductPrice(productPrice);

        juHePayInfo.setProductNumber(productNumber);
        juHePayInfo.setExtra(extra);

        juHePayInfo.setRoleId(roleId);
        juHePayInfo.setRoleName(roleName);
        juHePayInfo.setRoleLevel(roleLevel);

        juHePayInfo.setServerId(serverId);
        juHePayInfo.setServerName(serverName);

        JuHeSdk.getInstance().doJuHePay(juHePayInfo, new OnPayCallBack() {
            @Override
            public void onPaySuccess(String msg) {
                Log.d("kxd", "Demo pay success , msg = " + msg);
                Toast.makeText(UnityPlayerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // Both outcomes send an empty payload, so Unity cannot tell from the message which
                // order it concerns.
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKRechargeSuccess", "");
            }

            @Override
            public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo pay failed, errorcode = " + errorCode + ", errorMsg = " + errorMsg);
                Toast.makeText(UnityPlayerActivity.this, "付款被拒绝", Toast.LENGTH_SHORT).show();
                UnityPlayer.UnitySendMessage(GO_NAME, "SDKRechargeFail", "");
            }
        });
    }

    private void exitGame() {
        // The SDK decides which callback runs. GameExit makes the game show its own confirmation
        // dialog, while ChannelSDKExit only logs.
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
            @Override
            public void GameExit() {
                Log.d("kxd","GameExit");
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                builder.setTitle("退出游戏");
                builder.setMessage("确认现在退出游戏吗?");
                // This button has an empty handler, so pressing it just dismisses the dialog.
                builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is finished first, and then the process is killed.
                        UnityPlayerActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                // Cancelable means a back press or an outside touch closes the dialog, which acts
                // like choosing to keep playing.
                builder.setCancelable(true);
                builder.show();
            }

            @Override
            public void ChannelSDKExit() {
                Log.d("kxd","ChannelSDKExit");
            }
        });
    }

    /**
     * If init is pending or has already succeeded, the call returns with no effect. For example, a
     * second call while the first is in flight returns at the sdkIniting check.
     */
    public void initSDK() {
        if(sdkIniting)
            return;

        if(sdkInitSuccess)
            return;

        // The flag is set before the SDK call, so a repeat call made while the callback is pending
        // is refused.
        sdkIniting = true;
        sdkInitSuccess = false;
        JuHeSdk.getInstance().doJuHeInit(this, new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject msg) {
                Log.d("kxd", "Demo init result = " + msg.toString());

                // The pending flag is cleared first, then success is recorded, so later initSDK
                // calls return at the success check.
                sdkIniting = false;
                sdkInitSuccess = true;
            }

            @Override
            public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
                Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg + ", errorExt = " + errorExt);
                // 初始化失败时弹框，玩家可选择重试

                sdkIniting = false;
                // Both flags are cleared before the dialog appears, so the Retry button's initSDK
                // call passes both guards and starts a new init.
                sdkInitSuccess = false;

                // runOnUiThread runs the dialog code on the main thread, where AlertDialog must be
                // built. If the callback is already on the main thread, it runs at once.
                UnityPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                        builder.setTitle("初始化失败");
                        builder.setMessage(errorMsg);
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initSDK();
                            }
                        });
                        builder.setCancelable(true);
                        builder.show();
                    }
                });
            }
        });
    }

    /**
     * Parses the same key:value format as sdkPay with its own keys. Field mapping: vitality to
     * setRolePower, sectName to setRoleParty, yuanbaoCount to setRoleBalance, vipLevel to
     * setRoleVip, createTimestamp to setRoleCreateTime. For example, "roleId:1001;roleLevel:5"
     * leaves the other eight fields "".
     */
    private void reportCreateRole(String params) {
        String kv_key = "";
        String kv_value = "";

        String createTimestamp = "";//角色创建时间
        String roleId = "";//角色ID
        String roleLevel = "";//角色等级
        String roleName = "";//角色名
        String serverId = "";//游戏区服ID
        String serverName = "";//游戏区服名称
        String vipLevel = "";//角色VIP等级
        String vitality = "";//角色战力
        String sectName = "";//角色所属门派
        String yuanbaoCount = "";//元宝余额

        String[] arrays = params.split(";");
        for (int i = 0; i < arrays.length; i++) {
            String s = arrays[i];
            String[] subArrays = s.split(":");
            kv_key = subArrays[0];
            kv_value = subArrays.length > 1 ? subArrays[1] : "";
            if (kv_key.equals("createTimestamp")) {
                createTimestamp = kv_value;
            } else if (kv_key.equals("roleId")) {
                roleId = kv_value;
            } else if (kv_key.equals("roleLevel")) {
                roleLevel = kv_value;
            } else if (kv_key.equals("roleName")) {
                roleName = kv_value;
            } else if (kv_key.equals("serverId")) {
                serverId = kv_value;
            } else if (kv_key.equals("serverName")) {
                serverName = kv_value;
            } else if (kv_key.equals("vipLevel")) {
                vipLevel = kv_value;
            } else if (kv_key.equals("vitality")) {
                vitality = kv_value;
            } else if (kv_key.equals("sectName")) {
                sectName = kv_value;
            } else if (kv_key.equals("yuanbaoCount")) {
                yuanbaoCount = kv_value;
            }
        }

        JuHeGameData juHeGameData = new JuHeGameData();
        juHeGameData.setRoleCreateTime(createTimestamp);
        juHeGameData.setRoleId(roleId);
        juHeGameData.setRoleLevel(roleLevel);
        juHeGameData.setRoleName(roleName);
        juHeGameData.setServerId(serverId);
        juHeGameData.setServerName(serverName);
        juHeGameData.setRoleVip(vipLevel);
        juHeGameData.setRolePower(vitality);
        juHeGameData.setRoleParty(sectName);
        juHeGameData.setRoleBalance(yuanbaoCount);
        // The constant tells the SDK this submission is a role creation.
        JuHeSdk.getInstance().doJuHeSubmitGameData(juHeGameData, JuHeConstants.JUHE_DATA_CREATE_ROLE);
    }

    /**
     * Identical to reportCreateRole except for the constant passed at the end. A key change has to
     * be made in all three report methods.
     */
    private void reportRoleLogin(String params) {
        String kv_key = "";
        String kv_value = "";

        String createTimestamp = "";//角色创建时间
        String roleId = "";//角色ID
        String roleLevel = "";//角色等级
        String roleName = "";//角色名
        String serverId = "";//游戏区服ID
        String serverName = "";//游戏区服名称
        String vipLevel = "";//角色VIP等级
        String vitality = "";//角色战力
        String sectName = "";//角色所属门派
        String yuanbaoCount = "";//元宝余额

        String[] arrays = params.split(";");
        for (int i = 0; i < arrays.length; i++) {
            String s = arrays[i];
            String[] subArrays = s.split(":");
            kv_key = subArrays[0];
            kv_value = subArrays.length > 1 ? subArrays[1] : "";
            if (kv_key.equals("createTimestamp")) {
                createTimestamp = kv_value;
            } else if (kv_key.equals("roleId")) {
                roleId = kv_value;
            } else if (kv_key.equals("roleLevel")) {
                roleLevel = kv_value;
            } else if (kv_key.equals("roleName")) {
                roleName = kv_value;
            } else if (kv_key.equals("serverId")) {
                serverId = kv_value;
            } else if (kv_key.equals("serverName")) {
                serverName = kv_value;
            } else if (kv_key.equals("vipLevel")) {
                vipLevel = kv_value;
            } else if (kv_key.equals("vitality")) {
                vitality = kv_value;
            } else if (kv_key.equals("sectName")) {
                sectName = kv_value;
            } else if (kv_key.equals("yuanbaoCount")) {
                yuanbaoCount = kv_value;
            }
        }
        JuHeGameData juHeGameData = new JuHeGameData();
        juHeGameData.setRoleCreateTime(createTimestamp);
        juHeGameData.setRoleId(roleId);
        juHeGameData.setRoleLevel(roleLevel);
        juHeGameData.setRoleName(roleName);
        juHeGameData.setServerId(serverId);
        juHeGameData.setServerName(serverName);
        juHeGameData.setRoleVip(vipLevel);
        juHeGameData.setRolePower(vitality);
        juHeGameData.setRoleParty(sectName);
        juHeGameData.setRoleBalance(yuanbaoCount);

        // The login constant is the only difference from the creation report.
        JuHeSdk.getInstance().doJuHeSubmitGameData(juHeGameData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
    }

    /**
     * Same parser and field mapping as the other two report methods, with the level-up constant.
     */
    private void reportRoleLevelup(String params) {
        String kv_key = "";
        String kv_value = "";

        String createTimestamp = "";//角色创建时间
        String roleId = "";//角色ID
        String roleLevel = "";//角色等级
        String roleName = "";//角色名
        String serverId = "";//游戏区服ID
        String serverName = "";//游戏区服名称
        String vipLevel = "";//角色VIP等级
        String vitality = "";//角色战力
        String sectName = "";//角色所属门派
        String yuanbaoCount = "";//元宝余额

        String[] arrays = params.split(";");
        for (int i = 0; i < arrays.length; i++) {
            String s = arrays[i];
            String[] subArrays = s.split(":");
            kv_key = subArrays[0];
            kv_value = subArrays.length > 1 ? subArrays[1] : "";
            if (kv_key.equals("createTimestamp")) {
                createTimestamp = kv_value;
            } else if (kv_key.equals("roleId")) {
                roleId = kv_value;
            } else if (kv_key.equals("roleLevel")) {
                roleLevel = kv_value;
            } else if (kv_key.equals("roleName")) {
                roleName = kv_value;
            } else if (kv_key.equals("serverId")) {
                serverId = kv_value;
            } else if (kv_key.equals("serverName")) {
                serverName = kv_value;
            } else if (kv_key.equals("vipLevel")) {
                vipLevel = kv_value;
            } else if (kv_key.equals("vitality")) {
                vitality = kv_value;
            } else if (kv_key.equals("sectName")) {
                sectName = kv_value;
            } else if (kv_key.equals("yuanbaoCount")) {
                yuanbaoCount = kv_value;
            }
        }

        JuHeGameData juHeGameData = new JuHeGameData();
        juHeGameData.setRoleCreateTime(createTimestamp);
        juHeGameData.setRoleId(roleId);
        juHeGameData.setRoleLevel(roleLevel);
        juHeGameData.setRoleName(roleName);
        juHeGameData.setServerId(serverId);
        juHeGameData.setServerName(serverName);
        juHeGameData.setRoleVip(vipLevel);
        juHeGameData.setRolePower(vitality);
        juHeGameData.setRoleParty(sectName);
        juHeGameData.setRoleBalance(yuanbaoCount);

        // Submitted with the level-up constant; the fields are sent as parsed, empty strings
        // included.
        JuHeSdk.getInstance().doJuHeSubmitGameData(juHeGameData, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
    }

    public  void showGameCenter(){
        // Pure pass-through to the SDK, with no state kept here.
        JuHeSdk.getInstance().doJuHeShowGameCenter();
    }

    public  void hideAgeFitView(){
        // Pure pass-through to the SDK, with no state kept here.
        JuHeSdk.getInstance().hideJuHeAgeFitView();
    }

    // BUGLY 自定义数据上报
    public void buglyCustomDataReport(String params) {
        // 参数为空时不上传
        if (params == null || params.isEmpty()) {
            return;
        }

        // 参数被封装成一个 Throwable 对象上传
        CrashReport.postCatchedException(new Throwable(params));
    }

}
