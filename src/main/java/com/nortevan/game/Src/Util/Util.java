/*
 * Stateless helpers, each taking the Context or Activity it works on and keeping nothing between
 * calls. The window and dialog helpers touch views directly, so they must run on the UI thread.
 */
package com.nortevan.game.Src.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.nortevan.game.Src.Data.DialogButtonData;

public class Util {
    // 隐藏虚拟导航栏，全屏沉浸
    public static void hideBottomUIMenu(Activity activity) {
        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again
        // without these flags being reset.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // 弹窗，按钮数据为null时不显示该按钮
    public static void dialog(Activity activity, String title, String message, boolean cancelable,
                           DialogButtonData positive, DialogButtonData negative, DialogButtonData neutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // Any subset of the three buttons may be shown; with all three null the dialog has only
        // its title and message.
        if (positive != null) builder.setPositiveButton(positive.text, positive.listener);
        if (negative != null) builder.setNegativeButton(negative.text, negative.listener);
        if (neutral != null) builder.setNeutralButton(neutral.text, neutral.listener);
        builder.show();
    }

    // 应用版本号
    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 means the package could not be found.
            return 0;
        }
    }

    // 状态栏高度占屏幕高度的比例
    public static float getStatusBarHeightRatio(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform dimension is missing, and 0 is returned instead of a
        // ratio.
        if (id == 0) return 0;
        float height = context.getResources().getDimensionPixelSize(id);
        // Float division of pixel heights; for example, 72 over 1920 gives 0.0375.
        return height / context.getResources().getDisplayMetrics().heightPixels;
    }

    // 复制到剪贴板
    public static void stringCopy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // 当前网络是否为WIFI
    public static boolean isWIFI(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network, a network not yet connected, or mobile data all give false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 字节数转为可读大小
    public static String byteConversion(float size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size is below 1024 or the unit is GB, so larger sizes stay in
        // GB; for example, 2^41 bytes shows as 2048.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes print as whole numbers and larger units with two decimals, so 500 gives "500B" and
        // 1536 gives "1.50KB". Locale.US keeps the decimal point a dot.
        return String.format(java.util.Locale.US, unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
    }
}
