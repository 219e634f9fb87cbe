// Stand-in for the QianYou channel SDK's sign-in result (not served here).
package com.pgame.sdkall.entity;

public class CallbackInfo {
    public String userId;
    public String platformUserId;
    public String platformId;
    public String desc;
    public String timestamp;
    public String sign;
}
