/*
 * Keeps the running Application in a static field so code without a Context, such as HostManager
 * and SystemUtil, can still read resources and the package manager.
 */
package com.tencent.tmgp.wkjw;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.tencent.tmgp.config.GameConfig;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        //MainActivity syncs cookies through it when a page finishes
        CookieSyncManager.createInstance(this);
    }

    public String getChannel() {
        return getString(R.string.channel);
    }

    public String getGameId() {
        return GameConfig.getGameId();
    }
}
