// Stand-in for the QianYou channel SDK's init data (not served here).
package com.pgame.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {
    private Context mCtx;

    public void setmCtx(Context ctx) {
        mCtx = ctx;
    }

    public Context getmCtx() {
        return mCtx;
    }
}
