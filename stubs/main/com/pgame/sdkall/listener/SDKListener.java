// Stand-in for the QianYou channel SDK's listener (sign-in and billing service, not served here).
package com.pgame.sdkall.listener;

public interface SDKListener {
    void onInit(int state);

    void onLogin(Object obj, int state);

    void onPay(int state);

    void onLogout(int state);

    void onExit(int state);
}
