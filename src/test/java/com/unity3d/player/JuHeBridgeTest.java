/*
 * Robolectric tests of the static bridge methods that UnityPlayerActivity exposes to Unity's C#:
 * init and its server fallback, login, logout, pay, exit, role reports, the age notice and crash
 * reports. Each starts with TestHost.launch, so the JuHe SDK and settings are fresh. Each then
 * checks what Unity received, what JuHeSdk and CrashReport logged, and any toasts, dialogs and
 * HYGameConstants fields. The stub server runs on 8801 as the primary and 8802 as the backup.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.sjjh.juhesdk.JuHeSdk;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JuHeBridgeTest {

    @Test
    public void initRunsOnceAndSucceedsWithPrimaryServer() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        // Cleared first, so the assert below shows that init filled it in again.
        HYGameConstants.JH_SERVER_URL_USE = "";
        HttpServer primary = TestHost.hyServer(8801, null);
        try {
            UnityPlayerActivity.sdkInit("");
            // A second call before the first has finished must not start another JuHe init; the
            // count below covers all three calls.
            UnityPlayerActivity.sdkInit("");
            TestHost.settle();
            // Bridge methods answer Unity with the strings "true" and "false", not booleans.
            assertEquals("true", UnityPlayerActivity.isSDKInitSuccess(""));
            UnityPlayerActivity.sdkInit("");
            assertEquals(1, TestHost.logs("JuHeSdk").stream().filter("doJuHeInit"::equals).count());
            assertEquals("http://127.0.0.1:8801/", HYGameConstants.SERVER_URL_USE);
            assertEquals("http://127.0.0.1:8801/usercenter.html", HYGameConstants.UserCenter_URL_USE);
            // The aggregation hosts of the shipped app id do not answer here: the default stays.
            assertEquals("https://agg.sdk-primary.example/", HYGameConstants.JH_SERVER_URL_USE);
            // Init also creates the SDK folder under the external files dir.
            assertTrue(new File(activity.getExternalFilesDir(null), HYGameConstants.DIR_NAME).isDirectory());
        } finally {
            primary.stop(0);
        }
    }

    @Test
    public void initFailureShowsToastAndDialogWhoseRetryInitsAgain() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        // No stub server is running, so every candidate fails and init reports the failure.
        UnityPlayerActivity.sdkInit("");
        TestHost.settle();
        assertEquals("false", UnityPlayerActivity.isSDKInitSuccess(""));
        assertEquals(activity.getString(com.solrovik.qy.R.string.nordevik_hosturl_error), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getTitle());
        // The positive button holds the cancel text, so the retry button that click finds is the
        // negative one.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // The backup comes up only now, so the retry's probe finds it while the primary stays
        // down.
        HttpServer backup = TestHost.hyServer(8802, null);
        try {
            assertTrue(TestHost.click(dialog, "重试"));
            TestHost.settle();
            assertEquals("true", UnityPlayerActivity.isSDKInitSuccess(""));
            assertEquals("http://127.0.0.1:8802/", HYGameConstants.SERVER_URL_USE);
        } finally {
            backup.stop(0);
        }
    }

    @Test
    public void loginSendsNineFieldsAndRelogsInAfterAnAccountSwitch() throws Exception {
        TestHost.launch(false);
        UnityPlayerActivity.sdkLogin("");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String fields = TestHost.unityReceived().get(0);
        // Nine key:value fields separated by semicolons, with a 32-character token; the names and
        // ids are generated for a guest.
        assertTrue(fields, fields.matches("QNSDKHelper\\.SDKLoginSuccess\\(channel_id:1;channel_name:guest;"
                + "channel_userid:guest_\\w+;code:0;msg:login success;juhe_nickname:\\S+;juhe_token:\\w{32};"
                + "juhe_userid:\\w+;juhe_username:guest\\w+\\)"));
        // The crash reporter is expected to carry the JuHe user id.
        assertTrue(fields.contains("juhe_userid:" + CrashReport.getUserId() + ";"));

        // Logging in while already signed in is expected to log out first and then sign in again,
        // which gives exactly three messages.
        UnityPlayerActivity.sdkLogin("");
        List<String> received = TestHost.unityReceived();
        assertEquals("QNSDKHelper.SDKLogoutSuccess()", received.get(1));
        assertTrue(received.get(2).startsWith("QNSDKHelper.SDKLoginSuccess(channel_id:1;"));
        assertEquals(3, received.size());
    }

    @Test
    public void logoutNeedsASignedInAccount() throws Exception {
        TestHost.launch(false);
        // Without an account the logout fails; the login in between supplies message 1.
        UnityPlayerActivity.sdkLogout("");
        UnityPlayerActivity.sdkLogin("");
        UnityPlayerActivity.sdkLogout("");
        List<String> received = TestHost.unityReceived();
        assertEquals("QNSDKHelper.SDKLogoutFail()", received.get(0));
        assertEquals("QNSDKHelper.SDKLogoutSuccess()", received.get(2));
    }

    @Test
    public void payIsRefusedUnlessPaid() throws Exception {
        TestHost.launch(false);
        // price appears twice and the later 8 wins; colour is not a known key and is ignored, as
        // the log line shows.
        UnityPlayerActivity.sdkPay("name:Gem;price:6;num:1;colour:red;price:8");
        assertEquals("付款被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.logs("JuHeSdk").contains("doJuHePay Gem x1 price 8"));

        // With paying allowed by the test hook, an empty extra value is accepted.
        JuHeSdk.getInstance().setPaidForTest(true);
        UnityPlayerActivity.sdkPay("name:Gem;price:6;num:1;extra:");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("QNSDKHelper.SDKRechargeFail()", "QNSDKHelper.SDKRechargeSuccess()"),
                TestHost.unityReceived());
    }

    @Test
    public void exitAsksAndConfirmEndsTheProcess() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        UnityPlayerActivity.sdkExitGame("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        assertEquals("确认现在退出游戏吗?", shadowOf(dialog).getMessage());
        // This button only closes the dialog: the activity keeps running.
        assertTrue(TestHost.click(dialog, "再玩一会"));
        assertFalse(activity.isFinishing());

        // Only a press is sent, so the new back dialog is expected to appear on ACTION_DOWN.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog backDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(backDialog != dialog && backDialog.isShowing());
        // Allows everything else but turns System.exit into a SecurityException, so the
        // confirmation can be checked without ending the JVM.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            assertTrue(TestHost.click(backDialog, "确认退出"));
            // Reached only if the click returns normally, that is, if no exit happened.
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Both hold after the exit threw, so the activity is finished and the process killed
        // before System.exit runs.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void roleReportsReachTheSdkWithTheirType() throws Exception {
        TestHost.launch(false);
        UnityPlayerActivity.sdkReportCreateRole("roleId:r1;roleName:Ann;roleLevel:1;serverId:s1;serverName:One;sectName:");
        UnityPlayerActivity.sdkReportRoleLogin("roleId:r1;roleName:Ann;roleLevel:1;serverId:s1;serverName:One;vipLevel:");
        UnityPlayerActivity.sdkReportRoleLevelup("roleId:r1;roleName:Ann;roleLevel:2;serverId:s1;serverName:One;vitality:");
        // Type 1 is create, 2 login and 3 level-up; the empty trailing fields sectName, vipLevel
        // and vitality do not stop a report.
        assertEquals(List.of("doJuHeSubmitGameData type 1 role r1 Ann level 1 server s1 One",
                "doJuHeSubmitGameData type 2 role r1 Ann level 1 server s1 One",
                "doJuHeSubmitGameData type 3 role r1 Ann level 2 server s1 One"),
                TestHost.logs("JuHeSdk").stream().filter(m -> m.startsWith("doJuHeSubmitGameData")).toList());
        assertEquals("2", HYGameSettings.instance().roleLevel);
    }

    @Test
    public void ageFitNoticeShownByInitIsHidden() throws Exception {
        UnityPlayerActivity activity = TestHost.launch(false).get();
        HttpServer primary = TestHost.hyServer(8801, null);
        try {
            UnityPlayerActivity.sdkInit("");
            TestHost.settle();
        } finally {
            primary.stop(0);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The notice is expected as the second child of the content view, added by init.
        View notice = content.getChildAt(1);
        assertEquals(View.VISIBLE, notice.getVisibility());
        UnityPlayerActivity.sdkHideAgeFitView("");
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void emptyCrashDataIsNotReported() throws Exception {
        TestHost.launch(false);
        TestHost.settle();
        UnityPlayerActivity.sdkBuglyCustomDataReport("");
        UnityPlayerActivity.sdkBuglyCustomDataReport("bag overflow");
        // The report arrives asynchronously, hence waitFor; it is logged as a Throwable carrying
        // the text.
        assertTrue(TestHost.waitFor(() -> TestHost.logs("CrashReport").stream()
                .anyMatch(m -> m.startsWith("java.lang.Throwable: bag overflow"))));
        // Exactly one report, so the empty text produced none.
        assertEquals(1, TestHost.logs("CrashReport").stream().filter(m -> m.startsWith("java.lang.Throwable:")).count());
    }
}
