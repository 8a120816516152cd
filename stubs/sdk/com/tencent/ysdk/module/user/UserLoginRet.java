// Stand-in for the platform SDK (stubs/, see README): a sign-in, as told to the listener and kept as the login record.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public long create_timestamp;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
