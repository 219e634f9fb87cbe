/*
 * Every call spawns its own thread and returns at once, so no result is returned directly, and
 * callbacks may update views. All three calls share open for the same connect and read timeouts,
 * and they always disconnect in finally before posting. httpRequest turns a JSONObject into a form
 * query with toQuery and reports success only for 2xx codes. getUrlContentLength and loadRes
 * report 0 or null on any failure.
 */
package com.nortevan.game.Src.Util;

import android.os.Handler;
import android.os.Looper;

import com.nortevan.game.Src.Interface.BiCallBack;
import com.nortevan.game.Src.Interface.CallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

// 网络请求，在子线程中执行，结果回到主线程
public class HttpUtil {
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow request can take
     * longer than ten seconds overall.
     */
    private static final int TIMEOUT = 10000;

    public static void httpRequest(String url, JSONObject params, BiCallBack<Boolean, String> callback) {
        httpRequest(url, params, callback, "GET");
    }

    // GET时参数拼在地址后，POST时作为表单提交；回调 (true, 返回内容) 或 (false, 失败原因)
    public static void httpRequest(final String url, final JSONObject params, final BiCallBack<Boolean, String> callback, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String result;
                HttpURLConnection conn = null;
                try {
                    String query = toQuery(params);
                    // Any method other than POST, with case ignored, is sent as GET; "put", for
                    // example, becomes a GET with the query in the address.
                    boolean post = "POST".equalsIgnoreCase(method);
                    // The query goes into the address only for GET with parameters: "/list?a=1"
                    // plus {b:2} becomes "/list?a=1&b=2", and "/list" becomes "/list?b=2".
                    String fullUrl = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
                    conn = open(fullUrl);
                    conn.setRequestMethod(post ? "POST" : "GET");
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            // The body is the same encoded query, so a POST with null params sends
                            // an empty body.
                            out.write(query.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = conn.getResponseCode();
                    // Other codes give text such as "HTTP 404" with false, and the error body is
                    // not read.
                    if (code >= 200 && code < 300) {
                        try (InputStream in = conn.getInputStream()) {
                            result = FileUtil.readAll(in);
                        }
                        ok = true;
                    } else {
                        result = "HTTP " + code;
                    }
                } catch (IOException e) {
                    result = e.toString();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                // Copied into finals so the main-thread runnable can capture them.
                final boolean status = ok;
                final String data = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(status, data);
                    }
                });
            }
        }).start();
    }

    // 获取远程文件大小，失败时为0
    public static void getUrlContentLength(final String url, final CallBack<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int length = 0;
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod("HEAD");
                    // Only 200 counts; any other code or an exception leaves the length at 0.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength is -1 when the server sends no length, and that is
                        // clamped to 0, so an unknown size is also reported as 0.
                        length = Math.max(conn.getContentLength(), 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                final int size = length;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(size);
                    }
                });
            }
        }).start();
    }

    // 下载文件到指定文件夹，失败时回调null
    public static void loadRes(final String url, final String folder, final String fileName, final CallBack<File> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File dir = new File(folder);
                        // The folder is created only after a 200 reply, so a failed request
                        // creates nothing.
                        dir.mkdirs();
                        File target = new File(dir, fileName);
                        // Streams in 8192-byte chunks straight to disk, overwriting any file of
                        // the same name.
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                        }
                        // Set only after the copy finishes, so an exception during the download
                        // reports null.
                        file = target;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                final File result = file;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(result);
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String toQuery(JSONObject params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Null params give an empty query, which leaves the GET address unchanged.
        if (params == null) return "";
        for (Iterator<String> ite = params.keys(); ite.hasNext(); ) {
            String key = ite.next();
            if (query.length() > 0) query.append('&');
            // Keys and values are URL-encoded as UTF-8 with spaces becoming +, so {"n":"a b"}
            // gives n=a+b. Values are read with optString, so a nested object is sent as its JSON
            // text.
            query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(params.optString(key), "UTF-8"));
        }
        return query.toString();
    }
}
