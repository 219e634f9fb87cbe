// Stand-in for the Egret native runtime (a renderer, not served here): it keeps the config and
// the interfaces the host registers, keeps the game page it is given, and logs what the game
// would receive. gameCall() plays the game's side: it calls an interface that the host registered.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNativeAndroid";
    private static EgretNativeAndroid running = null;

    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url + " (preloadPath " + config.preloadPath + ")");
        running = this;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "game receives " + name + ": " + message);
    }

    // The game's call of a host interface, in the runtime whose page was initialized last.
    public static boolean gameCall(String name, String message) {
        INativePlayer.INativeInterface callback = running == null ? null : running.interfaces.get(name);
        if (callback == null) {
            Log.w(TAG, "no interface " + name);
            return false;
        }
        callback.callback(message);
        return true;
    }
}
