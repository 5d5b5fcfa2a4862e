/* Stand-in for the JuHe login/pay SDK (not served by any registry): just what the game calls.
 * Every call is logged under the tag "JuHeSdk". Sign-in makes a local guest account, pay answers
 * unpaid unless a test's own call says otherwise, and init, role reports and the game center hand
 * on to the HY SDK's own code. */
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.views.HYGameFloatDialog;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class JuHeSdk {

    private static final String TAG = "JuHeSdk";
    /** Boolean extra of the launch intent: true when the game was opened from the box. */
    public static final String EXTRA_FROM_BOX = "juhe_from_box";

    private static JuHeSdk sdk;

    private Activity currentActivity;
    private String packageId;
    private String appId;
    private String appSecret;
    private JuHeUserInfo user;
    private int guestCount;
    private boolean paid;
    private HYGameFloatDialog floatDialog;
    private View ageFitView;

    public static JuHeSdk getInstance() {
        if (sdk == null) {
            sdk = new JuHeSdk();
        }
        return sdk;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private void keep(String call, Activity activity) {
        Log.d(TAG, call);
        currentActivity = activity;
    }

    public void onCreate(Activity activity) {
        keep("onCreate", activity);
    }

    public void onStart(Activity activity) {
        keep("onStart", activity);
    }

    public void onRestart(Activity activity) {
        keep("onRestart", activity);
    }

    public void onResume(Activity activity) {
        keep("onResume", activity);
    }

    public void onPause(Activity activity) {
        keep("onPause", activity);
    }

    public void onStop(Activity activity) {
        keep("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        keep("onDestroy", activity);
    }

    public void onBackPressed(Activity activity) {
        keep("onBackPressed", activity);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        Log.d(TAG, "setJuHeBoxOpenListener");
        if (currentActivity != null && currentActivity.getIntent().getBooleanExtra(EXTRA_FROM_BOX, false)) {
            listener.openFromBox();
        }
    }

    /** Runs the HY SDK's init; after a success an age-fit notice is shown over the game. */
    public void doJuHeInit(final Activity activity, final OnInitCallBack callBack) {
        keep("doJuHeInit", activity);
        HYGameConstants.initFileRootPath(activity);
        HYGameConstants.initHttpsUrl(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(String info) {
                JSONObject config;
                try {
                    config = new JSONObject(info);
                } catch (JSONException e) {
                    callBack.onInitFailed("-2", "初始化配置无法解析", info);
                    return;
                }
                callBack.onInitSuccess(config);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgeFitView(activity);
                    }
                });
            }

            @Override
            public void onFailed(String info) {
                callBack.onInitFailed("-1", "SDK服务器无法连接", info);
            }
        });
    }

    /** Placeholder age-fit notice: a green "16+" label at the top right of the game. */
    private void showAgeFitView(Activity activity) {
        TextView notice = new TextView(activity);
        notice.setText("16+");
        notice.setTextColor(Color.WHITE);
        notice.setBackgroundColor(0xFF2E9E4F);
        notice.setPadding(16, 8, 16, 8);
        activity.addContentView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        ageFitView = notice;
    }

    public void hideJuHeAgeFitView() {
        Log.d(TAG, "hideJuHeAgeFitView");
        if (ageFitView != null) {
            ageFitView.setVisibility(View.GONE);
        }
    }

    public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
        Log.d(TAG, "doJuHeSetNewParams " + packageId + " " + appId);
        this.packageId = packageId;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Signs in a guest account; while one is signed in, this is an account switch: it signs out
     * and tells the listener onLogoutSuccess.
     */
    public void doJuHeLogin(OnLoginCallBack callBack) {
        Log.d(TAG, "doJuHeLogin");
        if (user != null) {
            user = null;
            callBack.onLogoutSuccess("switch account");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            callBack.onLoginFailed("-1", "JuHe_AppId missing", "");
            return;
        }
        guestCount++;
        String userId = appId + "0" + guestCount;
        user = new JuHeUserInfo(packageId, "guest", "guest_" + userId, "0", "login success",
                "游客" + guestCount, UUID.randomUUID().toString().replace("-", ""), userId, "guest" + userId);
        callBack.onLoginSuccess(user);
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        Log.d(TAG, "doJuHeLogout");
        if (user == null) {
            callBack.onLogoutFailed("not logged in");
            return;
        }
        user = null;
        callBack.onLogoutSuccess("logout success");
    }

    /** For tests only: makes doJuHePay answer paid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void doJuHePay(JuHePayInfo payInfo, OnPayCallBack callBack) {
        String order = payInfo.getProductName() + " x" + payInfo.getProductNumber() + " price " + payInfo.getProductPrice();
        Log.d(TAG, "doJuHePay " + order);
        if (paid) {
            callBack.onPaySuccess("paid: " + order);
        } else {
            callBack.onPayFailed("-1", "unpaid: " + order, "");
        }
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        Log.d(TAG, "doJuHeAppExit");
        callBack.GameExit();
    }

    public void doJuHeSubmitGameData(JuHeGameData data, int type) {
        Log.d(TAG, "doJuHeSubmitGameData type " + type + " role " + data.getRoleId() + " " + data.getRoleName()
                + " level " + data.getRoleLevel() + " server " + data.getServerId() + " " + data.getServerName());
        HYGameSettings settings = HYGameSettings.instance();
        settings.roleId = data.getRoleId();
        settings.roleName = data.getRoleName();
        settings.roleLevel = data.getRoleLevel();
        settings.serverId = data.getServerId();
        settings.serverName = data.getServerName();
    }

    /** Shows the HY float ball at the left of the game for the signed-in account. */
    public void doJuHeShowGameCenter() {
        Log.d(TAG, "doJuHeShowGameCenter");
        String token = user == null ? "" : user.getJuhe_token();
        if (floatDialog == null) {
            floatDialog = new HYGameFloatDialog(currentActivity, 1, 0.3f);
            floatDialog.setAccessToken(token);
        } else {
            floatDialog.refreshFloat(token);
        }
        floatDialog.show();
    }
}
