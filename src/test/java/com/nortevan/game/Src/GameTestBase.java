/*
 * Each test gets a fresh copy of the site files from the www property and its own server on that
 * copy, started before the test and stopped after it. Helpers then start the activity, fake a WIFI
 * network, and poll the Robolectric main looper until a condition holds, reading results from the
 * captured Android log.
 */
package com.nortevan.game.Src;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import gamehost.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

// Starts the server stand-in on a copy of stubs/www, and GameActivity as Android starts it.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A per-test copy that tests may change, for example through cdn and write, without touching
     * the source tree.
     */
    protected File www;
    protected GameServer server;
    protected GameActivity activity;

    @Before
    public void startServer() throws Exception {
        www = folder.newFolder("www");
        // Taken from the www system property; if it is unset, the test fails before the server
        // starts.
        Path from = new File(System.getProperty("www")).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so every parent exists before a
            // file is copied into it.
            for (Path path : (Iterable<Path>) files::iterator) {
                // Relativizing against the source root and resolving under www keeps the same
                // layout, so a/b.txt maps to www/a/b.txt.
                Path to = www.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(to);
                else Files.copy(path, to);
            }
        }
        server = new GameServer(www);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static String preloadPath() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/ProjectNet_web/assets/game";
    }

    protected File cdn(String name) {
        return new File(www, "cdn/ProjectNet_web/assets/game/" + name);
    }

    protected static void write(File file, String text) throws IOException {
        // Parent folders are created first, so tests can write deep paths in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    protected static void setWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no name, so the type name is set to WIFI by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    protected void start() {
        // setup runs create, start and resume, so the activity is in the foreground when this
        // returns.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    // Starts the app on WIFI and waits until the game page is handed to the Egret runtime.
    protected void startGame() {
        setWifi();
        start();
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("initialize "));
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any main-looper work that worker threads posted, so the condition
            // sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails after about ten seconds without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String log(String tag) {
        // Messages are joined with newlines and always end with one, so an empty log is a single
        // newline, and a check such as "OC_CallBack_Logined: \n" matches an empty answer.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n", "", "\n"));
    }

    // The game calls an interface, and the test waits for what the game receives.
    protected static void game(String name, String message) {
        // The call must be accepted; otherwise the test fails at once.
        assertTrue(EgretNativeAndroid.gameCall(name, message));
    }

    protected static void waitReceived(String text) {
        waitFor(() -> log(EgretNativeAndroid.TAG).contains("game receives " + text));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and returns the first match, including the view itself, or null
        // when none exists.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
