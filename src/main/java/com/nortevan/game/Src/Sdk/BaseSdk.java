/*
 * Default do-nothing SDK implementation of SdkInterface. A concrete SDK subclass overrides only
 * the hooks it needs and reports outcomes through the shared listener as SdkEvent values with a
 * string payload. onCreate must run first, because it stores the activity and listener that the
 * other methods use. The only behaviour here is that onCreate reports onCreateSuccess at once.
 */
package com.nortevan.game.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;

public class BaseSdk implements SdkInterface {
    /**
     * Static, so it is shared by every instance; the last onCreate call decides which listener
     * receives events.
     */
    protected static BiCallBack<SdkEvent, String> listener = null;
    protected Activity activity = null;

    /**
     * Subclasses rely on this running inside super.onCreate before they touch activity or
     * listener.
     */
    protected void initData(Activity a, BiCallBack<SdkEvent, String> l) {
        this.activity = a;
        listener = l;
    }

    //生命周期
    @Override
    public void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent, String> l) {
        //赋值数据
        initData(a, l);
        //通知创建完毕
        listener.accept(SdkEvent.onCreateSuccess, null);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled, so the activity processes it normally.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {

    }

    //sdk初始化
    @Override
    public void init() {

    }

    //sdk登录
    @Override
    public void login() {

    }

    //打点
    @Override
    public void report(Integer event, String serverId, String serverName, String roleId, String roleName, String roleLevel, Integer serverCrTime, Integer roleCrTime, Integer roleLvTime) {

    }

    //sdk支付
    @Override
    public void pay(String outOrderId, String productId, String productName, String productDesc, Integer ratio, Integer total, String serverId, String serverName, String roleId, String roleName, Integer roleLevel, String extra, String notifyUrl) {

    }

    //引流
    public void drainage(String serverId, String roleId, String guideKey) {

    }

    @Override
    public void backToLogin() {

    }
}
