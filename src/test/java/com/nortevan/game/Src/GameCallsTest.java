/*
 * Drives GameActivity as the game would. Each test starts the app through GameTestBase, sends
 * named interface calls with a message, and checks what the runtime logs as received, the view
 * tree, the clipboard, dialogs or the SDK's log. Answers are posted to the main looper, so checks
 * go through waitFor, which keeps idling it.
 */
package com.nortevan.game.Src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nortevan.game.R;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;
import com.nortevan.game.Src.Sdk.QianYouSdk;
import com.nortevan.game.Src.View.MaskView;
import com.nortevan.game.Src.View.SplashView;
import com.pgame.sdkall.QYManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameCallsTest extends GameTestBase {
    @Test
    public void sdkInitSyncsTheConfigAndReportsInited() {
        startGame();
        game("SDK_INIT", "");
        // The expected config carries the default channel adb in the server list query and as
        // spid. Matching is by substring, so whatever follows the last # is left unchecked.
        waitReceived("OC_SYNC_CONFIG: serverListUrl#http://server.example/serverlist.php?spid=adb,"
                + "rechargeListUrl#http://server.example/product.php?language=zh-CN&platform=tang&pt=mt_blr&project=tang,"
                + "spid#adb,tpuid#1,version#1,noGuide#0,allOpen#0,versionCheck#1,DRAINAGE#1,statusBarHeightRatio#");
        waitReceived("OC_CallBack_Inited: ");
    }

    @Test
    public void sdkInitAskedBeforeTheSdkIsReadyIsAnsweredOnceItIs() {
        List<SdkEvent> events = new ArrayList<>();
        QianYouSdk sdk = new QianYouSdk();
        sdk.onCreate(null, Robolectric.buildActivity(Activity.class).get(), (event, msg) -> events.add(event));
        sdk.init();
        // init has not answered yet, because its answer is posted to the main looper rather than
        // delivered inside the call.
        assertEquals(Arrays.asList(SdkEvent.onCreateSuccess), events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(SdkEvent.onCreateSuccess, SdkEvent.initSuccess), events);
    }

    @Test
    public void sdkLoginGivesTheCheckedUidOrNothing() {
        startGame();
        // A null account makes sign-in yield no user, and the game then receives an empty line.
        QYManager.getInstace().signIn(null);
        game("SDK_LOGIN", "");
        waitReceived("OC_CallBack_Logined: \n");

        QYManager.getInstace().signIn("player1");
        game("SDK_LOGIN", "");
        // With an account, the game gets the uid wrapped in a data object.
        waitReceived("OC_CallBack_Logined: {\"data\":{\"uid\":\"player1\"}}");
    }

    @Test
    public void sdkPayGetsAnOrderForTheSignedInUser() {
        startGame();
        String order = "{\"serverId\":\"s1\",\"serverName\":\"一服\",\"RoleId\":\"r1\",\"RoleName\":\"hero\",\"RoleLevel\":5,"
                + "\"productId\":\"p6\",\"ProductName\":\"60元宝\",\"Price\":\"6\",\"payType\":\"2\"}";
        game("SDK_PAY", order); // no uid yet: the server refuses the order
        waitFor(() -> log(GameActivity.TAG).contains("获取订单id失败"));

        QYManager.getInstace().signIn("player1");
        game("SDK_LOGIN", "");
        waitReceived("OC_CallBack_Logined: ");
        game("SDK_PAY", order);
        waitFor(() -> log(QYManager.TAG).contains("pay "));
        String pay = log(QYManager.TAG);
        // The order id starts with the order's server id and the signed-in uid, and the callback
        // string joins server id, payType and uid with the @@ separators. Names and price come
        // from the order JSON.
        assertTrue(pay, pay.contains("pay cpOrderId=qy01_s1_player1_"));
        assertTrue(pay, pay.contains("productId=p6 productName=60元宝 money=6 roleId=r1 roleName=hero"
                + " callBackStr=qy01_@@_s1_@@_2_@@_player1"));
    }

    @Test
    public void sdkReportMapsTheTypeToTheInfoType() {
        startGame();
        // Types 0, 1 and 2 are sent in that order, and the log must show infoType 2, then 0, then
        // 1, each one found after the previous.
        for (int type = 0; type < 3; type++) {
            game("SDK_REPORT", "{\"Type\":" + type + ",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\","
                    + "\"roleName\":\"hero\",\"roleLevel\":\"5\"}");
        }
        String report = log(QYManager.TAG);
        int created = report.indexOf("sdkRoleInfo infoType=2 roleId=r1 roleName=hero roleLevel=5 serverId=s1 serverName=一服");
        int entered = report.indexOf("sdkRoleInfo infoType=0", created);
        assertTrue(report, created >= 0 && entered > created && report.indexOf("sdkRoleInfo infoType=1", entered) > entered);
    }

    @Test
    public void maskAndLoadCompleteChangeTheViews() {
        startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);
        MaskView mask = find(content, MaskView.class);
        // Both calls are sent before any wait; their changes are posted and applied when waitFor
        // idles the looper.
        game("SHOW_MASK", "1");
        game("RE_MASK", "1");
        waitFor(() -> mask.getVisibility() == View.VISIBLE);
        // RE_MASK 1 selects the second mask image.
        waitFor(() -> shadowOf(mask.getDrawable()).getCreatedFromResId() == R.drawable.mask_1);
        game("SHOW_MASK", "0");
        waitFor(() -> mask.getVisibility() == View.GONE);

        game("LOAD_COMPLETE", "");
        // LOAD_COMPLETE detaches the splash, so no SplashView remains anywhere in the content
        // tree.
        waitFor(() -> find(content, SplashView.class) == null);
    }

    @Test
    public void regameStartsUpAgain() {
        startGame();
        game("LOAD_COMPLETE", "");
        game("REGAME", "");
        // Three pieces after splitting means two initialize entries: one from the first start and
        // one from REGAME.
        waitFor(() -> log(EgretNativeAndroid.TAG).split("initialize ").length == 3);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After the restart the content holds three views, with the splash second.
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof SplashView);
    }

    @Test
    public void deviceCallsAnswerTheGame() {
        startGame();
        game("SDK_STRINGCOPY", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        game("GET_SIGNAL_INFO", "");
        waitReceived("OC_GET_SIGNAL: WIFI");

        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        game("GET_BATTERY_INFO", "");
        waitReceived("OC_GET_BATTERY: 77");
    }

    @Test
    public void sdkLogoutAsksTheGameToRestart() {
        startGame();
        // A logout from the SDK side, not from the game, must ask the game to restart.
        QYManager.getInstace().logout();
        waitReceived("OC_CallBack_REGAME: ");
    }

    @Test
    public void lifecycleAndTheBackKeyReachTheSdk() {
        setWifi();
        // Built here rather than through start, so the controller is kept for the lifecycle steps
        // below.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("initialize "));
        controller.get().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button keeps the game running, which the final isFinishing check confirms.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // stay
        controller.pause().stop().restart().destroy();
        // init lines are stripped so only the lifecycle order is compared. sdkExit is logged by
        // the back press, before pause.
        assertEquals("onStart\nonResume\nsdkExit\nonPause\nonStop\nonReStart\nonStart\nsdkDestroy\n",
                log(QYManager.TAG).replace("init\n", ""));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void storagePermissionsAreRequestedUntilGranted() {
        setWifi();
        start();
        // Without the permissions the check fails and requests three of them at once.
        assertFalse(activity.verifyStoragePermissions(activity));
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, requested.length);
        shadowOf(activity.getApplication()).grantPermissions(requested);
        assertTrue(activity.verifyStoragePermissions(activity));
        // Once they are granted, startup still reaches the game page.
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("initialize "));
    }
}
