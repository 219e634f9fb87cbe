/*
 * Runs a hot update of game resources from a CDN. run stores the activity, CDN base URL, download
 * folder and listener, then fetches the CDN manifest. It compares that manifest's numeric version
 * with the manifest bundled in assets and with any manifest saved earlier in the download folder.
 * When the CDN is newer, entries whose values changed are collected, their sizes fetched, and the
 * files downloaded into the download folder. On WiFi this starts at once; otherwise it waits for
 * an outside call to downLoad(). All state is static, so a new run overwrites the previous one's
 * fields.
 */
package com.nortevan.game.Src.HotUpdate;

import android.app.Activity;
import android.util.Log;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Interface.CallBack;
import com.nortevan.game.Src.Util.FileUtil;
import com.nortevan.game.Src.Util.HttpUtil;
import com.nortevan.game.Src.Util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdateMgr {
    public static final String TAG = "HotUpdateMgr";
    private static final String versionName = "linkversion.json";
    private static Activity activity = null;
    private static String cdnUrl = "";
    private static String preloadPath = "";
    /**
     * The listener receives code 0 with the readable total size when not on WiFi, 1 with a percent
     * string, 2 with "loaded/total" sizes, and 3 at every ending: no update, request or parse
     * failure, all files done, or retries exhausted.
     */
    private static BiCallBack<Integer, String> listener = null;
    //cdn版本清单数据
    private static String netVersionData = null;
    //需要加载的资源
    private static JSONObject needLoadResData = null;
    //已处理的资源数量
    private static float count = 0;
    //需要更新资源的需要下载的总字节量
    private static float totalBytes = 0;
    //已经下载完毕的字节量
    private static float loadedBytes = 0;
    //下载失败的次数，达到上限后不再重试
    private static int failCount = 0;
    /**
     * The limit counts failures across all files together, not per file, so three failed downloads
     * of any files end the update.
     */
    private static final int maxFailCount = 3;

    //开始执行
    public static void run(Activity a, String cdn_url, String preload_path, BiCallBack<Integer, String> l) {
        //外部界面
        activity = a;
        //cdn_url存储位置
        cdnUrl = cdn_url;
        //下载到设备中的存储位置
        preloadPath = preload_path;
        //回调通知
        listener = l;
        //清空需要加载的资源
        needLoadResData = null;
        //检查版本号
        versionCheck();
    }

    //检查cdn上的版本号信息
    private static void versionCheck() {
        // The manifest name is appended to the CDN base, so cdnUrl is expected without a trailing
        // slash.
        String version_url = cdnUrl + "/" + versionName;
        //获取服务器端版本号
        HttpUtil.httpRequest(version_url, null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean status, String data) {
                // A false status means the request failed; the update is skipped with code 3
                // rather than retried.
                if (status) {
                    try {
                        netVersionData = data;
                        JSONObject netVJ = new JSONObject(netVersionData);
                        String netVersion = netVJ.getString("version");
                        String localVersion = null;
                        JSONObject localVJ = null;
                        // The bundled manifest under assets/game is the baseline for a fresh
                        // install.
                        String localVData = FileUtil.getFromAssets(activity, "game/" + versionName);
                        if (localVData != null) {
                            localVJ = new JSONObject(localVData);
                            localVersion = localVJ.getString("version");
                        }
                        String preLoadVersion = null;
                        JSONObject preLoadVJ = null;
                        // A manifest exists in the download folder only after an earlier update
                        // finished every file, because it is written last.
                        String preLoadVData = FileUtil.readFile(preloadPath + "/" + versionName);
                        if (preLoadVData != null) {
                            preLoadVJ = new JSONObject(preLoadVData);
                            preLoadVersion = preLoadVJ.getString("version");
                        }
                        Log.d(TAG, "netVersion: " + netVersion + ", " + "localVersion: " + localVersion);
                        // Versions are parsed as longs and compared by subtraction. Example: net
                        // 105, preload 103, local 100 gives offset_3 = 3, so the preload manifest
                        // is the base and offset_1 = 2 starts an update. With preload 98 and local
                        // 100, offset_3 = -2: the older download folder is deleted and net is
                        // compared with local.
                        if (preLoadVersion != null) {
                            Log.d(TAG, "preLoadVersion: " + preLoadVersion);
                            Long offset_1 = Long.valueOf(netVersion) - Long.valueOf(preLoadVersion);
                            Long offset_2 = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            Long offset_3 = Long.valueOf(preLoadVersion) - Long.valueOf(localVersion);
                            //提前下载的清单文件版本号比内置的清单文件版本号小
                            if (offset_3 < 0) {
                                //删除之前的预加载文件再与cdn里面的清单文件对比更新任务
                                FileUtil.removeFile(preloadPath);
                                //内置清单文件版本号，cdn清单版本号对比
                                if (offset_2 > 0) {
                                    updateCheck(localVJ, netVJ);
                                } else {
                                    Log.d(TAG, "无需热更");
                                    listener.accept(3, null);
                                }
                            } else {
                                if (offset_1 > 0) {
                                    // The saved manifest is the base here, so files already
                                    // downloaded by an earlier update are not fetched again.
                                    updateCheck(preLoadVJ, netVJ);
                                } else {
                                    Log.d(TAG, "无需热更");
                                    listener.accept(3, null);
                                }
                            }
                        } else {
                            // Without a saved manifest, only the bundled one can serve as the
                            // base.
                            Long offset = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            if (offset > 0) {
                                updateCheck(localVJ, netVJ);
                            } else {
                                Log.d(TAG, "无需热更");
                                listener.accept(3, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed manifest or missing "version" key ends the check with code
                        // 3, so the game still starts.
                        listener.accept(3, null);
                    }
                } else {
                    Log.d(TAG, version_url + "请求失败");
                    listener.accept(3, null);
                }
            }
        });
    }

    //更新检查
    private static void updateCheck(JSONObject oldVersionData, JSONObject newVersionData) {
        /**
         * 代表需要更新的资源
         * {
         *     "path": fileSize //文件大小
         * }
         */
        needLoadResData = new JSONObject();
        // Every key of the CDN manifest except "version" is a resource path mapped to a value;
        // only the values are compared, never file contents.
        for (Iterator<String> ite = newVersionData.keys(); ite.hasNext(); ) {
            try {
                String key = ite.next();
                //剔除版本号的key
                if (!key.equals("version")) {
                    // Keys whose canonical path would fall outside the download folder, such as
                    // "../x", are skipped and never requested.
                    if (!isUnderPreloadPath(key)) {
                        Log.d(TAG, "资源路径无效: " + key);
                        continue;
                    }
                    // A key missing from the old manifest gives null, so new files and changed
                    // files are both queued; 0 is a placeholder until the real size is known.
                    String oldValue = oldVersionData.optString(key, null);
                    String newValue = newVersionData.getString(key);
                    if (oldValue == null || !oldValue.equals(newValue)) {
                        needLoadResData.put(key, 0);
                    }
                }
            } catch (Exception e) {
                // An error on one key is printed and only that key is skipped; the loop goes on
                // with the rest.
                e.printStackTrace();
            }
        }
        int length = needLoadResData.length();
        Log.d(TAG, "检测完毕，需要热更新" + length + "个文件");
        // This can happen even with a newer version number, when every entry matches or was
        // rejected.
        if (length == 0) {
            //无需热更新
            listener.accept(3, null);
        } else {
            //同步文件大小
            syncDownLoadSize();
        }
    }

    //同步下载文件的大小
    private static void syncDownLoadSize() {
        //已获取大小的文件数量
        count = 0;
        //需要下载文件的总大小
        totalBytes = 0;
        // One length request is sent per queued file; the callbacks can arrive in any order, so
        // completion is detected by counting.
        for (Iterator<String> ite = needLoadResData.keys(); ite.hasNext(); ) {
            //每一个需要下载的文件
            String resUrl = ite.next();
            HttpUtil.getUrlContentLength(cdnUrl + "/" + resUrl, new CallBack<Integer>() {
                @Override
                public void accept(Integer length) {
                    try {
                        // The placeholder 0 is replaced by the byte length, which downLoadResult
                        // later adds up for progress.
                        needLoadResData.put(resUrl, length);
                        count++;
                        totalBytes += length;
                        // Only the callback that brings count up to the number of queued files
                        // goes on. Example: sizes 100, 200 and 300 make totalBytes 600 after the
                        // third reply.
                        if (count == needLoadResData.length()) {
                            if (Util.isWIFI(activity)) {
                                downLoad();
                            } else {
                                // Off WiFi the total is reported for confirmation, and nothing
                                // downloads until downLoad() is called from outside.
                                listener.accept(0, Util.byteConversion(totalBytes));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //下载
    public static void downLoad() {
        // downLoad() needs the queue built by run's version check and size step; with an empty
        // queue it does nothing.
        if (needLoadResData.length() == 0) return;
        // The counters are reset so that a second call restarts the progress and failure counts
        // from zero.
        count = 0;
        loadedBytes = 0;
        failCount = 0;
        for (Iterator<String> ite = needLoadResData.keys(); ite.hasNext(); ) {
            //每一个需要下载的文件
            String resUrl = ite.next();
            downLoad(resUrl, new BiCallBack<Boolean, String>() {
                @Override
                public void accept(Boolean b, String resUrl) {
                    //下载文件后的结果
                    downLoadResult(b, resUrl);
                }
            });
        }
    }

    //下载结果
    private static void downLoadResult(Boolean b, String loadResUrl) {
        if (b) {
            try {
                count++;
                // Each file's size, recorded by syncDownLoadSize, is added only once it has fully
                // succeeded, so progress grows in whole files.
                loadedBytes += needLoadResData.getInt(loadResUrl);
                Log.d(TAG, "资源:" + loadResUrl + "热更完成，当前下载数为：" + count + "，总数为：" + needLoadResData.length());
                // Math.ceil returns a double, so 100 of 600 bytes gives 16.67, rounded up and sent
                // as "17.0".
                listener.accept(1, Math.ceil(loadedBytes / totalBytes * 100) + "");
                listener.accept(2, Util.byteConversion(loadedBytes) + "/" + Util.byteConversion(totalBytes));
                // Completion needs every file to have succeeded; a file that keeps failing keeps
                // this from ever being reached.
                if (count == needLoadResData.length()) {
                    Log.d(TAG, "热更新完毕");
                    // Writing the CDN manifest only after the last file succeeds lets the next run
                    // use it as the base without skipping files that never arrived.
                    FileUtil.writeToFile(preloadPath, versionName, netVersionData);
                    listener.accept(3, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The failed file is retried at once below until the shared failure count reaches the
            // limit.
            Log.d(TAG, "资源:" + loadResUrl + "热更失败");
            //失败次数达到上限时以现有资源进入游戏，不写入新的版本清单
            if (++failCount == maxFailCount) listener.accept(3, null);
            // Code 3 is sent exactly once, when the count first reaches the limit; later failures
            // just return, and the new manifest is not written.
            if (failCount >= maxFailCount) return;
            downLoad(loadResUrl, new BiCallBack<Boolean, String>() {
                @Override
                public void accept(Boolean b, String resUrl) {
                    //失败后重新下载
                    downLoadResult(b, resUrl);
                }
            });
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, before the prefix
     * test; a resolve error counts as outside.
     */
    private static boolean isUnderPreloadPath(String resPath) {
        try {
            File base = new File(preloadPath + "/").getCanonicalFile();
            File target = new File(preloadPath + "/" + resPath).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling folder such as "pre2" from matching a base of
            // "pre".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits the manifest path at its last slash. Example: "res/ui/a.png" is saved as a.png in
     * preloadPath/res/ui; "a.png" alone goes straight into preloadPath.
     */
    private static void downLoad(String url, BiCallBack<Boolean, String> callback) {
        int point = url.lastIndexOf("/");
        String fileName = url;
        String filePath = "";
        if (point != -1) {
            filePath = url.substring(0, point);
            fileName = url.substring(point + 1);
        }
        HttpUtil.loadRes(cdnUrl + "/" + url, preloadPath + "/" + filePath, fileName, new CallBack<File>() {
            @Override
            public void accept(File file) {
                // The loader reports success only by returning a non-null file, so null means
                // failure.
                if (file != null) {
                    callback.accept(true, url);
                } else {
                    callback.accept(false, url);
                }
            }
        });
    }
}
