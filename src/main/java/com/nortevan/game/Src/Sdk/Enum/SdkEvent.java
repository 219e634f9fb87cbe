/*
 * Names the outcomes a channel SDK reports back through the callback given to onCreate.
 */
package com.nortevan.game.Src.Sdk.Enum;

public enum SdkEvent {
    onCreateSuccess,
    initSuccess,
    initFail,
    loginSuccess,
    loginFail,
    cancelLogin,
    logout,
    paySuccess,
    payFail,
    payCancel,
    exit
}
