/*
 * Hosts an Egret native game runtime inside an Android activity and connects it to an SDK manager.
 * onCreate sets up SdkMgr, and its onCreateSuccess event calls init(). init() adds the splash and
 * mask views, then after one second builds the runtime, registers the bridge handlers and fetches
 * a remote JSON config. The config supplies the server list URL, the CDN base and an optional
 * SPID, which feed the hot update check. When the update finishes, the runtime loads its HTML page
 * from the CDN. After that, game requests are forwarded to SdkMgr, and SDK events return through
 * sdkOnEvent as OC_ bridge calls.
 */
package com.nortevan.game.Src;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.nortevan.game.Src.Data.DialogButtonData;
import com.nortevan.game.Src.HotUpdate.HotUpdateMgr;
import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Interface.CallBack;
import com.nortevan.game.Src.Sdk.Enum.SdkEvent;
import com.nortevan.game.Src.Sdk.SdkMgr;
import com.nortevan.game.Src.Util.HttpUtil;
import com.nortevan.game.Src.Util.Util;
import com.nortevan.game.Src.View.MaskView;
import com.nortevan.game.Src.View.SplashView;
import com.nortevan.game.Src.View.TipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the runtime, overlay views and config URLs as instance state, so a restart through reGame
 * rebuilds them by running init() again on the same activity.
 */
public class GameActivity extends Activity {
    public static final String TAG = "GameActivity";

    /**
     * Written only by verifyStoragePermissions: true when all three permissions were already
     * granted, false as soon as a request has been sent.
     */
    public Boolean storagePermissionsState = false;
    /**
     * Maps each storage permission name to -1. It is filled in the constructor.
     */
    public JSONObject storagePermissions = new JSONObject();

    /**
     * Created on the timer thread in init(). The bridge handlers and every sdkOnEvent case after
     * onCreateSuccess dereference it, so they rely on that task having run.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * The content frame that addContentView fills. The runtime root is inserted at index 0 so the
     * splash, mask and tips views stay above it.
     */
    private FrameLayout frameLayout = null;
    /**
     * One shared full-screen, centred layout used for the splash, mask, tips and runtime root
     * views.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private SplashView splashView = null;
    private MaskView maskView = null;

    /**
     * The cdnurl from the remote config plus "/" and gameAssetsPath. It is the base for hot
     * updates and for the runtime's HTML page.
     */
    private String cdnUrl = "";
    /**
     * The url field from the remote config. SDK_INIT passes it to the game and also builds the
     * recharge URL from it.
     */
    private String serverListUrl = "";
    /**
     * The external files directory plus gameAssetsPath. The hot update writes here, and the
     * runtime's preloadPath is set to the same value.
     */
    private String preloadPath = "";

    private final String gameAssetsPath = "ProjectNet_web/assets/game";
    private final String htmlName = "index_android_qian_you.html";

    /**
     * Empty until a loginSuccess event sets it. It is sent as userid and in the pay extra string.
     */
    private String uId = "";

    /**
     * Runs before onCreate, so it only builds objects that need no Context: the permission map and
     * the shared layout params.
     */
    public GameActivity() {
        try {
            storagePermissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, -1);
            storagePermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: an external files dir of /sdcard/Android/data/pkg/files gives
        // /sdcard/Android/data/pkg/files/ProjectNet_web/assets/game.
        preloadPath = this.getExternalFilesDir(null).getAbsolutePath() + "/" + gameAssetsPath;

        // 防止屏幕休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏虚拟导航栏
        Util.hideBottomUIMenu(this);
        // The casts assume the decor view's first child is a ViewGroup whose second child is the
        // content FrameLayout; another window layout would fail the cast.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        ViewGroup decorLayout = (ViewGroup) decorView.getChildAt(0);
        frameLayout = (FrameLayout) decorLayout.getChildAt(1);

        // 初始化sdk
        SdkMgr.getInstance().onCreate(savedInstanceState, this, new BiCallBack<SdkEvent, String>() {
            @Override
            public void accept(SdkEvent event, String msg) {
                sdkOnEvent(event, msg);
            }
        });
    }


    /**
     * Collects each permission not yet granted and requests them together with request code 1. It
     * returns true only when none were missing. Example: if only WRITE_EXTERNAL_STORAGE is denied,
     * a one-element request is sent and false is returned. The grant result goes to
     * onRequestPermissionsResult, which only forwards it to SdkMgr, so this flag is not updated
     * afterwards.
     */
    public Boolean verifyStoragePermissions(Activity activity) {
        List<String> permissionList = new ArrayList<>();
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        permission = ActivityCompat.checkSelfPermission(activity, "android.permission.GET_INSTALLED_APPS");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add("android.permission.GET_INSTALLED_APPS");
        }

        int size = permissionList.size();
        if (size > 0) {
            String[] permissions = new String[size];
            for (int i = 0; i < size; i++) {
                permissions[i] = permissionList.get(i);
            }
            ActivityCompat.requestPermissions(activity, permissions, 1);
            storagePermissionsState = false;
        } else storagePermissionsState = true;

        return storagePermissionsState;
    }


    /**
     * finish() is followed at once by System.exit(1), so the whole process ends rather than only
     * this activity.
     */
    private void close() {
        finish();
        System.exit(1);
    }


    /**
     * Called from onCreateSuccess and from reGame. Each call adds a new splash and mask view and
     * creates a new runtime, so reGame clears the frame first.
     */
    private void init() {
        initSplashView();
        initMaskView();

        // 延迟一秒钟
        final Timer timer = new Timer();
        // The task runs once on the Timer's own thread after 1000 ms. The UI work later reached
        // from it (the dialog and hot update views) is posted with runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nativeAndroid = new EgretNativeAndroid(GameActivity.this);

                nativeAndroid.config.showFPS = false; // 是否显示FPS调试信息
                nativeAndroid.config.fpsLogTime = 30; // FPS调试信息显示频率

                nativeAndroid.config.disableNativeRender = false; // 是否禁用Native渲染，默认不禁用
                nativeAndroid.config.clearCache = false; // 是否清除上次运行的Native渲染缓存
                nativeAndroid.config.loadingTimeout = 0; // 设置Native等待纹理加载的最长时间，单位毫秒
                nativeAndroid.config.immersiveMode = true;
                nativeAndroid.config.useCutout = true;

                // 设置预加载路径
                nativeAndroid.config.preloadPath = preloadPath;

                // Handlers are registered before the config fetch starts, so they are in place
                // long before the page is loaded in case 3.
                initEvent();
                runLogic();
                // Cancelling after the single run stops the Timer's background thread.
                timer.cancel();
            }
        }, 1000);
    }


    /**
     * Starts at 0 with the "checking update" text. Hot update callbacks then change its text and
     * progress, and LOAD_COMPLETE closes it.
     */
    private void initSplashView() {
        splashView = new SplashView(this);
        this.addContentView(splashView, layoutParams);
        splashView.setText("正在检测更新 . . .");
        splashView.setProgress(0);
    }


    /**
     * Added after the splash, so it sits above it. Its content is driven by the SHOW_MASK and
     * RE_MASK bridge calls.
     */
    private void initMaskView() {
        maskView = new MaskView(this);
        this.addContentView(maskView, layoutParams);
    }


    /**
     * Fetches the remote config with the keys url, cdnurl and optional spid. A failed request
     * shows a dialog whose retry button calls runLogic again and whose close button finishes the
     * activity. A malformed response only prints the stack trace, so startup stops on the splash
     * screen.
     */
    private void runLogic() {
        String url = "https://server.example/xml/adb.json";

        HttpUtil.httpRequest(url, null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean success, String data) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        serverListUrl = jsonObject.getString("url");
                        cdnUrl = jsonObject.getString("cdnurl") + "/" + gameAssetsPath;

                        Log.e(TAG, "cdnurl: " + cdnUrl);

                        String spid = jsonObject.optString("spid");
                        // optString returns "" for a missing key, so an absent or empty spid
                        // leaves Configure.SPID_SERVER unchanged.
                        if (!spid.isEmpty()) Configure.SPID_SERVER = spid;
                        // Runs only after cdnUrl and serverListUrl are parsed, because the update
                        // check and the later bridge config both read them.
                        hotUpdateCheck();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogButtonData positiveData = new DialogButtonData("重连", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            runLogic();
                        }
                    });
                    DialogButtonData negativeData = new DialogButtonData("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    Util.dialog(GameActivity.this, "网络连接异常", "网络连接失败，请检测网络设置后再次尝试。", false, positiveData, negativeData, null);
                }
            }
        });
    }


    // 热更新
    private void hotUpdateCheck() {
        // HotUpdateMgr reports (type, data) pairs, and each one is posted to the UI thread before
        // any view is touched.
        HotUpdateMgr.run(this, cdnUrl, preloadPath, new BiCallBack<Integer, String>() {
            @Override
            public void accept(final Integer type, final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 0: 发现新版本, 1: 下载进度, 2: 下载信息, 3: 更新完成
                        switch (type) {
                            // Shows a prompt with the update size text. Confirming starts
                            // HotUpdateMgr.downLoad(), and declining calls close(), which ends the
                            // process.
                            case 0:
                                TipsView tips = new TipsView(GameActivity.this,
                                        "发现新版本，需要更新" + data + "\n\n（建议在WIFI环境下下载）",
                                        new CallBack<Boolean>() {
                                            @Override
                                            public void accept(Boolean confirmed) {
                                                if (confirmed) HotUpdateMgr.downLoad();
                                                else close();
                                            }
                                        });
                                addContentView(tips, layoutParams);
                                break;
                            case 2:
                                if (splashView != null) splashView.setText("正在下载更新（" + data + "）");
                                break;
                            case 1:
                                // data is parsed as a float and truncated, for example "42.7"
                                // becomes 42. Text that is not a number throws
                                // NumberFormatException.
                                if (splashView != null) splashView.setProgress((int) Float.parseFloat(data));
                                break;
                            case 3:
                                if (splashView != null) {
                                    splashView.setProgress(0);
                                    splashView.setText("游戏初始化中 . . .");
                                }

                                // Loads cdnUrl + "/index_android_qian_you.html". If initialize
                                // fails, the return leaves the splash showing and nothing else is
                                // added.
                                if (!nativeAndroid.initialize(cdnUrl + "/" + htmlName)) return;
                                // Index 0 places the runtime root below the overlay views already
                                // in the frame.
                                frameLayout.addView(nativeAndroid.getRootFrameLayout(), 0, layoutParams);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }


    // 重启游戏
    private void reGame() {
        // Runs on the UI thread. It removes every view in the content frame (runtime root, splash,
        // mask and tips) before init() builds new ones and repeats the config fetch and update
        // check.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameLayout.removeAllViews();
                init();
            }
        });
    }


    /**
     * Each name is a bridge call the game makes with a string message. Replies go back with
     * callExternalInterface under OC_ names.
     */
    private void initEvent() {
        // 显示遮罩
        nativeAndroid.setExternalInterface("SHOW_MASK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be an integer string; Integer.valueOf throws
                // NumberFormatException otherwise. RE_MASK below follows the same rule.
                maskView.mask(Integer.valueOf(message));
            }
        });

        nativeAndroid.setExternalInterface("RE_MASK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                maskView.reImage(Integer.valueOf(message));
            }
        });

        // 游戏加载完成通知
        nativeAndroid.setExternalInterface("LOAD_COMPLETE", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化完成通知" + message);

                // Setting the field to null makes the hot update callbacks' null checks skip the
                // splash from then on.
                if (splashView != null) {
                    splashView.close();
                    splashView = null;
                }
            }
        });


        // 初始化sdk请求
        nativeAndroid.setExternalInterface("SDK_INIT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化请求" + message);

                String config = "";
                config += "serverListUrl#" + serverListUrl + "?spid=adb,";

                // Keeps everything before the last '/'. The URL must contain a '/', because
                // lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                String rechargeListUrl = serverListUrl.substring(0, serverListUrl.lastIndexOf('/'));
                rechargeListUrl += "/product.php?language=zh-CN&platform=tang&pt=mt_blr&project=tang";
                config += "rechargeListUrl#" + rechargeListUrl + ",";

                config += "spid#adb,";

                config += "tpuid#1,";

                config += "version#" + Util.packageCode(GameActivity.this) + ",";
                config += "noGuide#0,";
                config += "allOpen#0,";
                config += "versionCheck#1,";
                config += "DRAINAGE#1,";
                config += "statusBarHeightRatio#" + Util.getStatusBarHeightRatio(GameActivity.this) + ",";

                Log.d(TAG, "OC_SYNC_CONFIG: " + config);

                // 同步配置给游戏
                nativeAndroid.callExternalInterface("OC_SYNC_CONFIG", config);


                // 初始化sdk
                SdkMgr.getInstance().init();
            }
        });

        // 登录请求
        nativeAndroid.setExternalInterface("SDK_LOGIN", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏登录请求" + message);


                // sdkmgr 登录
                SdkMgr.getInstance().login();
            }
        });

        // 支付请求
        nativeAndroid.setExternalInterface("SDK_PAY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏支付请求" + message);

                try {
                    // Every listed key must be present: one missing key throws JSONException,
                    // which is caught and only logged, so no order is requested. RoleLevel must be
                    // an int.
                    JSONObject jsonObject = new JSONObject(message);
                    final String sId = jsonObject.getString("serverId");
                    final String sName = jsonObject.getString("serverName");
                    final String rId = jsonObject.getString("RoleId");
                    final String rName = jsonObject.getString("RoleName");
                    final Integer rLevel = jsonObject.getInt("RoleLevel");
                    final String pId = jsonObject.getString("productId");
                    final String pName = jsonObject.getString("ProductName");
                    final String price = jsonObject.getString("Price");
                    final String pType = jsonObject.getString("payType");
                    final String notifyUrl = "";

                    Log.d(TAG, "获取订单id");

                    // The order request sends uId as userid, so it stays empty unless a login has
                    // succeeded. SPID_SERVER is sent as both spid and pt.
                    JSONObject orderParams = new JSONObject();
                    orderParams.put("spid", Configure.SPID_SERVER);
                    orderParams.put("userid", uId);
                    orderParams.put("price", price);
                    orderParams.put("pt", Configure.SPID_SERVER);
                    orderParams.put("serverId", sId);

                    String url = "http://server.example/getOrderNumber.php";
                    HttpUtil.httpRequest(url, orderParams, new BiCallBack<Boolean, String>() {
                        @Override
                        public void accept(Boolean success, String data) {
                            if (success) {
                                try {
                                    Log.e(TAG, "order: " + data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    String oId = jsonObject.getString("orderId");

                                    // Passes ProductName twice and a fixed 10. Price must be a
                                    // whole-number string such as "6", because Integer.parseInt
                                    // throws on "6.0" and only JSONException is caught here. The
                                    // extra string joins fields with "_@@_": SPID "s1", server
                                    // "3", payType "2" and uid "u9" give "s1_@@_3_@@_2_@@_u9".
                                    SdkMgr.getInstance().pay(oId, pId, pName, pName, 10,
                                            Integer.parseInt(price),
                                            sId,
                                            sName,
                                            rId,
                                            rName,
                                            rLevel,
                                            Configure.SPID_SERVER + "_@@_" + sId + "_@@_" + pType + "_@@_" + uId,
                                            notifyUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed order request is only logged, and the game gets no
                                // reply.
                                Log.d(TAG, "获取订单id失败");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 上报事件请求
        nativeAndroid.setExternalInterface("SDK_REPORT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏上报事件请求" + message);

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // The keys here are lower-camel (roleId, roleLevel), unlike SDK_PAY. roleLevel
                    // is read as a string, and the three time values are always passed as 0.
                    final Integer type = jsonObject.getInt("Type");
                    final String sId = jsonObject.getString("serverId");
                    final String sName = jsonObject.getString("serverName");
                    final String rId = jsonObject.getString("roleId");
                    final String rName = jsonObject.getString("roleName");
                    final String rLevel = jsonObject.getString("roleLevel");
                    final Integer serverOpenTime = 0;
                    final Integer roleCreateTime = 0;
                    final Integer roleLevelUpTime = 0;

                    SdkMgr.getInstance().report(type, sId, sName, rId, rName, rLevel, serverOpenTime, roleCreateTime, roleLevelUpTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 重启游戏请求
        nativeAndroid.setExternalInterface("REGAME", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "重启游戏请求" + message);

                // reGame switches to the UI thread itself, because this callback's thread is the
                // runtime's.
                reGame();
            }
        });

        // 回到登陆界面
        nativeAndroid.setExternalInterface("BACK_TO_LOGIN", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏回到登陆界面" + message);
                // Only forwarded. Any reply comes from SdkMgr events such as logout.
                SdkMgr.getInstance().backToLogin();
            }
        });

        // 复制剪贴板
        nativeAndroid.setExternalInterface("SDK_STRINGCOPY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "复制剪贴板请求" + message);
                // The message is copied unchanged.
                Util.stringCopy(GameActivity.this, message);
            }
        });


        // 引流接口
        nativeAndroid.setExternalInterface("DRAINAGE", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏引流Ï" + message);

                try {
                    // All three keys are required. A missing key is caught and logged, and
                    // drainage is not called.
                    JSONObject jsonObject = new JSONObject(message);
                    final String sId = jsonObject.getString("serverId");
                    final String rId = jsonObject.getString("roleId");
                    final String gKey = jsonObject.getString("guideKey");

                    SdkMgr.getInstance().drainage(sId, rId, gKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 获取手机信号
        nativeAndroid.setExternalInterface("GET_SIGNAL_INFO", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "获取手机信号");

                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // A reply is sent only when a network is connected, using its type name such as
                // "WIFI" or "MOBILE". Otherwise the game gets no OC_GET_SIGNAL call.
                if (networkInfo != null && networkInfo.isConnected()) {
                    String type = networkInfo.getTypeName();
                    nativeAndroid.callExternalInterface("OC_GET_SIGNAL", type);
                }
            }
        });


        // 获取电量
        nativeAndroid.setExternalInterface("GET_BATTERY_INFO", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "获取电量");

                BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                // BATTERY_PROPERTY_CAPACITY is a percentage, sent as a decimal string; for
                // example, 87 is sent as "87".
                int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                nativeAndroid.callExternalInterface("OC_GET_BATTERY", "" + battery);
            }
        });
    }


    // sdk的回调 封装处理
    private void sdkOnEvent(SdkEvent event, String msg) {
        // onCreateSuccess starts the game. Every later case that calls nativeAndroid depends on
        // init's timer task having already created it.
        switch (event) {
            case onCreateSuccess:
                Log.d(TAG, "onCreateSuccess");
                init();
                break;
            case initSuccess:
                Log.d(TAG, "SdkInitSuccess" + msg);
                // 初始化sdk成功通知
                nativeAndroid.callExternalInterface("OC_CallBack_Inited", msg);
                break;
            case initFail:
                Log.d(TAG, "SdkInitFail");
                DialogButtonData positiveData = new DialogButtonData("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // The dialog shows the SDK's message, and its only button finishes the activity.
                Util.dialog(this, "错误", msg, false, positiveData, null, null);
                break;
            case loginSuccess:
                Log.d(TAG, "SdkLoginSuccess");
                try {
                    // msg must hold a "data" field that is itself JSON text containing uid, for
                    // example {"data":"{\"uid\":\"42\"}"}. If parsing fails, uId is not set and
                    // the game is not told of the login.
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject loginData = new JSONObject(jsonObject.getString("data"));
                    uId = loginData.getString("uid");

                    // sdk登录成功回调
                    nativeAndroid.callExternalInterface("OC_CallBack_Logined", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case loginFail:
                Log.d(TAG, "SdkLoginFail" + msg);
                // loginFail and cancelLogin both send an empty string to the same callback, so the
                // game receives the full msg only on success.
                nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;
            case cancelLogin:
                Log.d(TAG, "SdkCancelLogin");
                nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;
            case logout:
                Log.d(TAG, "SdkLogout");
                // A logout from the SDK is passed to the game as a restart callback carrying the
                // SDK's message.
                nativeAndroid.callExternalInterface("OC_CallBack_REGAME", msg);
                break;
            case paySuccess:
                // The pay results are only logged, and nothing is sent to the game for any of
                // them.
                Log.d(TAG, "SdkPaySuccess" + msg);
                break;
            case payFail:
                Log.d(TAG, "SdkPayFail" + msg);
                break;
            case payCancel:
                Log.d(TAG, "SdkPayCancel");
                break;
            case exit:
                // close() finishes the activity and ends the process.
                close();
                break;
            default:
                break;
        }
    }


    /***************************************************************************
     *
     * 生命周期方法
     *
     *
     ***************************************************************************/
    // 再次进入当前Activity
    @Override
    protected void onRestart() {
        // Each lifecycle override calls super first and then forwards the same call to SdkMgr.
        super.onRestart();
        SdkMgr.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInstance().onResume();

        // The navigation bar is hidden again on both resume and pause, since the system can show
        // it while the activity is in the background.
        Util.hideBottomUIMenu(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInstance().onPause();

        Util.hideBottomUIMenu(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkMgr.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to SdkMgr; storagePermissionsState is not changed here.
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SdkMgr sees the key first. A true return means it consumed the key, and the activity's
        // default handling is skipped.
        boolean ret = SdkMgr.getInstance().onKeyDown(keyCode, event);
        if (ret) {
            return ret;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity; SdkMgr alone decides
        // what happens.
        SdkMgr.getInstance().onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkMgr.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SdkMgr can add its own state to the same bundle that onCreate later receives.
        SdkMgr.getInstance().onSaveInstanceState(outState);
    }

}
