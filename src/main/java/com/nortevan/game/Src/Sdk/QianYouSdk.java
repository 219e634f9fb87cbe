/*
 * Connects the game to the QianYou SDK. onCreate starts SDK initialization, and the flags hasInit,
 * readyInit and readyLogin let the game call init() and login() before or after the SDK is ready.
 * A successful SDK login is checked by posting its signed data to a login-check server, and only
 * then is loginSuccess sent with the user id. report and pay map the game's data onto the SDK's
 * role and payment objects, and the lifecycle hooks forward each Activity callback to QYManager.
 */
package com.nortevan.game.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;
import com.nortevan.game.Src.Util.HttpUtil;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QianYouSdk extends BaseSdk {
    public static final String TAG = "QianYouSdk";
    /**
     * Set only when SDK initialization succeeds; init() checks it to decide between answering now
     * and deferring.
     */
    private boolean hasInit;
    /**
     * Set when init() is called before the SDK is ready, so that onInit answers it later.
     */
    private boolean readyInit;
    /**
     * Used as a two-sided flag: whichever of SDK init and the game's login() comes first sets it,
     * and the second one performs the real login.
     */
    private boolean readyLogin;
    private String appId = "YOUR_APP_ID";
    /**
     * Filled only after the server confirms the login.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState, Activity a, BiCallBack<SdkEvent, String> l) {
        // The base onCreate stores the listener first and reports onCreateSuccess before SDK
        // initialization even begins.
        super.onCreate(savedInstanceState, a, l);

        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setmCtx(activity);
        QYManager.getInstace().init(sdkInitInfo, new SDKListener() {
            @Override
            public void onInit(int state) {
                if (state == 0) {
                    hasInit = true;
                    Log.e(TAG, "sdk初始化完成");
                    // Example: if the game called init() early, readyInit is true and init() now
                    // sees hasInit set, so initSuccess is sent.
                    if (readyInit) init();
                    // If login() came earlier, readyLogin is already true and login() now calls
                    // the SDK; otherwise setting it here makes the next login() call go through.
                    if (readyLogin) {
                        login();
                    } else {
                        readyLogin = true;
                    }
                } else {
                    Log.e(TAG, "sdk初始化失败，statusCode：" + state);
                    // A failed initialization leaves hasInit false, so any later init() call only
                    // sets readyInit.
                    listener.accept(SdkEvent.initFail, "sdk初始化失败，statusCode：" + state);
                }
            }

            @Override
            public void onLogin(Object obj, int state) {
                if (state == 0) {
                    try {
                        // A JSON error while building the request is only printed, so the game
                        // receives no login event in that case.
                        loginValidation(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "sdk登录失败: " + obj.toString());
                    // The SDK's object text is passed on as the failure reason.
                    listener.accept(SdkEvent.loginFail, obj.toString());
                }
            }

            @Override
            public void onPay(int state) {

            }

            @Override
            public void onLogout(int state) {
                if (state == 0) {
                    //登出，退到登录界面
                    listener.accept(SdkEvent.logout, "");
                }
            }

            @Override
            public void onExit(int state) {
                if (state == 0) {
                    // A confirmed exit ends the whole process at once, without further lifecycle
                    // callbacks.
                    System.exit(0);
                }
            }
        });
    }

    //初始化
    @Override
    public void init() {
        // Either answers immediately or defers: readyInit makes onInit call this method again once
        // the SDK is ready.
        if (hasInit) {
            listener.accept(SdkEvent.initSuccess, "");
        } else {
            readyInit = true;
        }
    }

    //登录
    @Override
    public void login() {
        // The real SDK login runs only on the second of the two calls, whether that is this one or
        // onInit.
        if (readyLogin) {
            QYManager.getInstace().login();
        } else {
            readyLogin = true;
        }
    }

    private void loginValidation(Object info) throws JSONException {
        try {
            // The SDK's login result is cast to CallbackInfo; its fields, including timestamp and
            // sign, are sent unchanged for the server to verify.
            CallbackInfo callbackInfo = (CallbackInfo) info;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", appId);
            jsonObject.put("userId", callbackInfo.userId);
            jsonObject.put("platfortUserId", callbackInfo.platformUserId);
            jsonObject.put("platformId", callbackInfo.platformId);
            jsonObject.put("desc", callbackInfo.desc);
            jsonObject.put("timestamp", callbackInfo.timestamp);
            jsonObject.put("sign", callbackInfo.sign);
            // The server must answer with JSON whose "status" equals 1 for success.
            HttpUtil.httpRequest("https://gate.example/sdk/checkuser_other.php", jsonObject, new BiCallBack<Boolean, String>() {
                @Override
                public void accept(Boolean result, String response) {
                    if (result) {
                        try {
                            JSONObject data = new JSONObject(response);
                            int status = data.getInt("status");
                            if (status == 1) {
                                Log.e("GameActivity", "登录验证成功");
                                JSONObject uidData = new JSONObject();
                                // The uid is stored only after validation, then sent as
                                // {"data":{"uid":...}}.
                                uid = callbackInfo.userId;
                                uidData.put("uid", uid);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("data", uidData);
                                listener.accept(SdkEvent.loginSuccess, jsonObject.toString());
                            } else {
                                Log.e(TAG, "accept: " + response);
                                listener.accept(SdkEvent.loginFail, response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable reply or a missing "status" is treated as a failed
                            // login, with the raw reply as payload.
                            listener.accept(SdkEvent.loginFail, response);
                        }
                    } else {
                        Log.d("GameActivity", "登录验证失败");
                        listener.accept(SdkEvent.loginFail, response);
                    }
                }
            }, "POST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //打点
    @Override
    public void report(Integer event, String serverId, String serverName, String roleId, String roleName, String roleLevel, Integer serverCrTime, Integer roleCrTime, Integer roleLvTime) {
        // One timestamp is used for both the creation and level-up times; the passed time
        // arguments are not sent.
        long time = System.currentTimeMillis();

        RoleInfos playerInfo = new RoleInfos();
        playerInfo.setRoleName(roleName);
        playerInfo.setRoleId(roleId);
        playerInfo.setRoleLevel(roleLevel);
        playerInfo.setServerName(serverName);
        playerInfo.setServerId(serverId);
        playerInfo.setCreateRoleTime("" + time);
        playerInfo.setRoleUpLevelTime("" + time);
        // Guild, VIP, balance and fight power are sent as fixed values, not game data.
        playerInfo.setPartyName("无帮派");
        playerInfo.setVip("1");
        playerInfo.setBalance("0");
        playerInfo.setFightPower("0");
        // The game's event codes are remapped: 0 becomes type 2, 1 becomes 0, 2 becomes 1; any
        // other code leaves the type unset.
        switch (event) {
            case 0:
                playerInfo.setInfoType(2);
                break;
            case 1:
                playerInfo.setInfoType(0);
                break;
            case 2:
                playerInfo.setInfoType(1);
                break;
        }

        QYManager.getInstace().sdkRoleInfo(playerInfo);
    }

    //支付
    @Override
    public void pay(String cpOrderId, String productId, String productName, String productDesc, Integer ratio, Integer money, String serverId, String serverName, String roleId, String roleName, Integer roleLevel, String extra, String notifyUrl) {
        Log.e(TAG, "pay: ---------------------------------");
        Log.e(TAG, "pay: cp订单号 " + cpOrderId);
        Log.e(TAG, "pay: cp订单号 " + extra);

        QYPayInfo payInfo = new QYPayInfo();
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setCallBackStr(extra);
        payInfo.setProductId(productId);

        // money is passed as received; the rate is fixed at 10 and the pay type at 1, while ratio,
        // serverId, serverName, roleLevel, productDesc and notifyUrl are not sent.
        payInfo.setMoney(money);
        payInfo.setPayType(1);
        payInfo.setMoreCharge(0);
        payInfo.setProductName(productName);

        payInfo.setRate(10);
        payInfo.setGameGold("元宝");
        QYManager.getInstace().pay(payInfo);
    }

    //生命周期
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle hook calls the empty base method and then forwards to the SDK with the
        // stored activity.
        QYManager.getInstace().onStart(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        QYManager.getInstace().onReStart(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        QYManager.getInstace().onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        QYManager.getInstace().onPause(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        QYManager.getInstace().onStop(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QYManager.getInstace().sdkDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QYManager.getInstace().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QYManager.getInstace().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key asks the SDK to exit; the process ends only if onExit later reports state
        // 0.
        QYManager.getInstace().sdkExit();
    }
}
