// Stand-in for the Egret native runtime's player interface (outside code, not served here).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    // A host-side function that the game calls by name with a message.
    interface INativeInterface {
        void callback(String message);
    }
}
