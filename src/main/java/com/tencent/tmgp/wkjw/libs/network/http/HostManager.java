package com.tencent.tmgp.wkjw.libs.network.http;

import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.R;

/**
 * Where the backend and the web portal are: the string resource "host".
 */
public class HostManager {

    public static String getHost() {
        return MyApplication.getInstance().getString(R.string.host);
    }

    public static String getBasicUrl() {
        return getHost() + "/";
    }

    public static String getGameUrl(String gameId) {
        return getHost() + "/game/" + gameId;
    }
}
