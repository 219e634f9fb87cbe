/*
 * Tests the game's start-up hot update. It compares the CDN's linkversion.json manifest with the
 * preload folder and copies the listed files into it, then hands the game page to the Egret
 * runtime with that folder as its preload path. Each test changes the served files or the preload
 * folder, starts the activity, and checks the copied files, the HotUpdateMgr and
 * EgretNativeAndroid log lines, and any dialog or view shown. Tests that start twice finish the
 * activity and clear the log in between, so the second run's log checks see only its own lines.
 */
package com.nortevan.game.Src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortevan.game.Src.HotUpdate.HotUpdateMgr;
import com.nortevan.game.Src.Util.FileUtil;
import com.nortevan.game.Src.Util.Util;
import com.nortevan.game.Src.View.TipsView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class StartUpTest extends GameTestBase {
    /**
     * The exact page the runtime must be initialized with; assertUpdated matches it together with
     * the preload path.
     */
    private static final String PAGE = "http://server.example/cdn/ProjectNet_web/assets/game/index_android_qian_you.html";

    /**
     * Passes only when main.js, default.res.json and linkversion.json in the preload folder read
     * the same as their CDN copies, and the runtime log names PAGE with that folder.
     */
    private void assertUpdated() {
        assertEquals(FileUtil.readFile(cdn("js/main.js").getPath()), FileUtil.readFile(preloadPath() + "/js/main.js"));
        assertEquals(FileUtil.readFile(cdn("resource/default.res.json").getPath()),
                FileUtil.readFile(preloadPath() + "/resource/default.res.json"));
        assertEquals(FileUtil.readFile(cdn("linkversion.json").getPath()), FileUtil.readFile(preloadPath() + "/linkversion.json"));
        assertTrue(log(EgretNativeAndroid.TAG).contains("initialize " + PAGE + " (preloadPath " + preloadPath() + ")"));
    }

    @Test
    public void startUpDownloadsTheUpdateAndHandsTheGamePageToTheRuntime() {
        startGame();
        assertUpdated();
        assertEquals("qy01", Configure.SPID_SERVER);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount()); // game, splash, mask
    }

    @Test
    public void failedServerConfigAsksToReconnectAndTheRetryGoesOn() throws Exception {
        // With xml/adb.json gone, the file server answers 404, so the server config request fails
        // and the reconnect dialog is shown.
        File adb = new File(www, "xml/adb.json");
        String config = FileUtil.readFile(adb.getPath());
        adb.delete();
        // Wifi is set so the update does not stop at the off-wifi tips, which leaves the dialog as
        // the only thing to wait for.
        setWifi();
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接异常", shadowOf(dialog).getTitle());

        // The config is put back before the retry, so the retried request succeeds and start-up
        // carries on to the runtime.
        write(adb, config);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("initialize "));
        assertUpdated();
    }

    @Test
    public void entriesLeavingThePreloadFolderAreSkipped() throws Exception {
        // The manifest lists main.js and one entry whose path climbs two folders above the preload
        // folder; that file is written too, so it is there to fetch.
        write(cdn("linkversion.json"), "{\"version\": \"101\", \"js/main.js\": \"a2\", \"../../escape.js\": \"x\"}");
        write(cdn("../../escape.js"), "escape");
        startGame();
        assertTrue(log(HotUpdateMgr.TAG).contains("资源路径无效: ../../escape.js"));
        // Nothing may be written outside the preload folder, and the valid entry must still
        // download despite the bad one.
        assertFalse(new File(preloadPath() + "/../../escape.js").exists());
        assertNotNull(FileUtil.readFile(preloadPath() + "/js/main.js"));
    }

    @Test
    public void preloadOlderThanTheBuiltInIsRemovedAndCurrentOneIsKept() throws Exception {
        // A preload manifest at version 99 plus a stray old.js. Start-up must drop the whole
        // folder and then fill it again from the CDN.
        write(new File(preloadPath(), "linkversion.json"), "{\"version\": \"99\"}");
        write(new File(preloadPath(), "old.js"), "old");
        startGame();
        assertFalse(new File(preloadPath(), "old.js").exists());
        assertUpdated();

        // a preload as new as the CDN's needs no download
        new File(preloadPath(), "js/main.js").delete();
        // Finishing the activity and clearing the log lets the second start be checked on its own.
        activity.finish();
        ShadowLog.clear();
        startGame();
        assertTrue(log(HotUpdateMgr.TAG).contains("无需热更"));
        // main.js stays missing, so matching versions skip the download entirely rather than
        // checking each file.
        assertFalse(new File(preloadPath(), "js/main.js").exists());
    }

    @Test
    public void failedVersionCheckOrDownloadStillStartsTheGame() throws Exception {
        // Removing the CDN manifest makes the version request fail.
        File version = cdn("linkversion.json");
        String manifest = FileUtil.readFile(version.getPath());
        version.delete();
        startGame();
        assertTrue(log(HotUpdateMgr.TAG).contains("linkversion.json请求失败"));

        // a listed file missing on the CDN: the game starts, and the old manifest stays
        write(version, manifest.replace("js/main.js", "js/missing.js"));
        activity.finish();
        ShadowLog.clear();
        startGame();
        assertTrue(log(HotUpdateMgr.TAG).contains("资源:js/missing.js热更失败"));
        // The first run failed before writing a manifest and the second failed on js/missing.js,
        // so the preload folder still has none.
        assertNull(FileUtil.readFile(preloadPath() + "/linkversion.json"));
    }

    @Test
    public void offWifiTheTipsAskAndYesDownloads() {
        // No wifi is set here, so start-up stops at the tips view and waits for the player.
        start();
        waitFor(() -> find(activity.findViewById(android.R.id.content), TipsView.class) != null);
        TipsView tips = find(activity.findViewById(android.R.id.content), TipsView.class);
        // The size asked about is the sum of the two content files listed in the manifest;
        // linkversion.json itself is not counted.
        long size = cdn("js/main.js").length() + cdn("resource/default.res.json").length();
        assertTrue(find(tips, TextView.class).getText().toString().contains("需要更新" + Util.byteConversion(size)));
        assertFalse(log(EgretNativeAndroid.TAG).contains("initialize "));

        find(tips, Button.class).performClick();
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("initialize "));
        assertUpdated();
        // Accepting the download removes the tips view from the layout.
        assertTrue(tips.getParent() == null);
    }

    @Test
    public void byteConversionPicksTheUnit() {
        assertEquals("512B", Util.byteConversion(512));
        // Each unit step divides by 1024 and keeps two decimals: 1536 / 1024 = 1.5, giving
        // "1.50KB". Plain bytes, as in 512B, get no decimals.
        assertEquals("1.50KB", Util.byteConversion(1536));
        assertEquals("2.00MB", Util.byteConversion(2 * 1024 * 1024));
        // 3f keeps the product in floating point; 3 * 1024^3 = 3221225472 would overflow int.
        assertEquals("3.00GB", Util.byteConversion(3f * 1024 * 1024 * 1024));
    }
}
