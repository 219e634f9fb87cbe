// Stand-in for the QianYou channel SDK (sign-in and billing service, not served here).
// init answers onInit(0) on a later turn of the main loop, as the SDK's own init ends later; login signs in the account handed to signIn(), and fails without one;
// pay logs the order and answers unpaid; sdkExit asks the player; logout() is the player's
// log-out in the SDK's own screen. Everything it receives is logged.
package com.pgame.sdkall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

public class QYManager {
    public static final String TAG = "QYManager";
    private static QYManager instance = null;
    private Context context;
    private SDKListener listener;
    private String account;

    public static QYManager getInstace() {
        if (instance == null) instance = new QYManager();
        return instance;
    }

    // The account that the player signs in with; null leaves sign-in to fail.
    public void signIn(String account) {
        this.account = account;
    }

    public void init(SdkInitInfo info, SDKListener l) {
        context = info.getmCtx();
        listener = l;
        Log.i(TAG, "init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
    }

    public void login() {
        if (account == null || account.isEmpty()) {
            Log.i(TAG, "login failed: no account");
            listener.onLogin("no account signed in", 1);
            return;
        }
        CallbackInfo info = new CallbackInfo();
        info.userId = account;
        info.platformUserId = account;
        info.platformId = "qianyou";
        info.desc = "";
        info.timestamp = "" + System.currentTimeMillis() / 1000;
        info.sign = Integer.toHexString((info.userId + info.timestamp).hashCode());
        Log.i(TAG, "login " + account);
        listener.onLogin(info, 0);
    }

    public void logout() {
        Log.i(TAG, "logout");
        listener.onLogout(0);
    }

    public void sdkRoleInfo(RoleInfos info) {
        Log.i(TAG, "sdkRoleInfo " + info);
    }

    public void pay(QYPayInfo info) {
        Log.i(TAG, "pay " + info);
        listener.onPay(1);
    }

    public void sdkExit() {
        Log.i(TAG, "sdkExit");
        new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(1);
                    }
                })
                .show();
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onReStart(Activity activity) {
        Log.i(TAG, "onReStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void sdkDestroy() {
        Log.i(TAG, "sdkDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }
}
