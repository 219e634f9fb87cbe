/*
 * Routes every activity lifecycle call and game request to one channel SDK object held by a lazily
 * created singleton. onCreate builds that object and hands it the activity and the event callback,
 * through which results come back as an SdkEvent with a message. Every other method only forwards
 * its arguments unchanged. onCreate must therefore run before any other call, because until then
 * sdk is null.
 */
package com.nortevan.game.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;

public class SdkMgr {
    /**
     * Created on the first getInstance call and kept in a static for the life of the process.
     */
    private static SdkMgr instance = null;
    //当前渠道sdk
    private BaseSdk sdk = null;

    public static SdkMgr getInstance() {
        if (instance == null) instance = new SdkMgr();
        return instance;
    }

    //生命周期
    public void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent, String> l) {
        // Each onCreate replaces the previous SDK object with a new one, so a recreated activity
        // gets a fresh instance bound to it.
        sdk = new QianYouSdk();
        sdk.onCreate(savedInstanceState, a, l);
    }

    public void onRestart() {
        sdk.onRestart();
    }

    public void onStart() {
        sdk.onStart();
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onDestroy() {
        sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the SDK's answer unchanged, which tells the activity whether the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return sdk.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public void onBackPressed() {
        sdk.onBackPressed();
    }

    //sdk初始化
    public void init() {
        sdk.init();
    }

    //sdk登录
    public void login() {
        sdk.login();
    }

    //打点
    public void report(Integer event, String serverId, String serverName, String roleId, String roleName, String roleLevel, Integer serverCrTime, Integer roleCrTime, Integer roleLvTime) {
        sdk.report(event, serverId, serverName, roleId, roleName, roleLevel, serverCrTime, roleCrTime, roleLvTime);
    }

    //sdk支付
    public void pay(String outOrderId, String productId, String productName, String productDesc, Integer ratio, Integer total, String serverId, String serverName, String roleId, String roleName, Integer roleLevel, String extra, String notifyUrl) {
        // All thirteen values pass straight through in the same order, and none of them is checked
        // here.
        sdk.pay(outOrderId, productId, productName, productDesc, ratio, total, serverId, serverName, roleId, roleName, roleLevel, extra, notifyUrl);
    }

    //回到登录页面
    public void backToLogin() {
        sdk.backToLogin();
    }

    //引流
    public void drainage(String serverId, String roleId, String guideKey) {
        sdk.drainage(serverId, roleId, guideKey);
    }
}
