package com.tencent.tmgp.config;

/**
 * This build's ids with the sign-in platforms, the game it opens and its analytics key.
 */
public class GameConfig {
    private static final String WX_APPID = "wx0000000000000001";
    private static final String QQ_APPID = "1000000001";
    private static final String GAME_ID = "1";
    private static final String TRACKING_KEY = "0000000000000000000000000000000a";

    public static String getWxAppid() {
        return WX_APPID;
    }

    public static String getQqAppid() {
        return QQ_APPID;
    }

    public static String getGameId() {
        return GAME_ID;
    }

    public static String getTrackingKey() {
        return TRACKING_KEY;
    }
}
