package com.tencent.tmgp.wkjw;

import android.webkit.JavascriptInterface;

/**
 * What the page may call as window.KUKU_APP_JS; the activity that hosts the page says what each call does.
 */
public abstract class JsBridgeNative {

    @JavascriptInterface
    public abstract void qqLogin();

    @JavascriptInterface
    public abstract void weixinLogin();

    @JavascriptInterface
    public abstract void payOrder(String order, String zoneId, String saveValue, String extra);
}
