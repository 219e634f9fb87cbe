/*
 * Contract between the game's activity and a payment or login SDK: Activity lifecycle callbacks,
 * plus init, login, report, pay and backToLogin. Results come back asynchronously through the
 * BiCallBack passed to onCreate, as an SdkEvent and a string, so onCreate must be called before
 * anything else.
 */
package com.nortevan.game.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;

public interface SdkInterface {
    //生命周期
    void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent, String> l);

    /**
     * The methods from here to onBackPressed carry the Activity callbacks of the same name, so an
     * implementation can pass them on to its SDK.
     */
    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returning true tells the caller the key event was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    //sdk初始化
    void init();

    //sdk登录
    void login();

    //打点
    void report(Integer event, String serverId, String serverName, String roleId, String roleName, String roleLevel, Integer serverCrTime, Integer roleCrTime, Integer roleLvTime);

    //sdk支付
    void pay(String outOrderId, String productId, String productName, String productDesc, Integer ratio, Integer total, String serverId, String serverName, String roleId, String roleName, Integer roleLevel, String extra, String notifyUrl);

    /**
     * 回到登录页面
     */
    void backToLogin();
}
