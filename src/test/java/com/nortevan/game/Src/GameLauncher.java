/*
 * Runs one scripted session against the app and prints what happens rather than checking anything.
 */
package com.nortevan.game.Src;

import com.pgame.sdkall.QYManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

// The README's start command, not a test: starts the server stand-in and GameActivity as Android
// starts it, waits for the game page, then plays the game's part. Each line of the file -Dcalls
// names an interface and its message; the sign-in stand-in signs in -Daccount. The app's log and
// what the game receives go to the console.
public class GameLauncher extends GameTestBase {
    @Test
    public void launch() throws Exception {
        // Logs print as they happen instead of only being collected.
        ShadowLog.stream = System.out;
        // An unset account property passes null, which signs in no user.
        QYManager.getInstace().signIn(System.getProperty("account"));
        startGame();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            // Splits only at the first run of whitespace, so a JSON message keeps its spaces, and
            // a bare name sends an empty message.
            String[] call = line.trim().split("\\s+", 2);
            game(call[0], call.length > 1 ? call[1] : "");
            long end = System.currentTimeMillis() + 1500; // the answers come from the servers
            // Waiting through waitFor keeps idling the main looper, so answers are delivered
            // during the pause.
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }
}
