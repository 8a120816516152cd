package com.tencent.tmgp.wkjw;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {

    /** The app's part of the WebView's user agent, "KUKU_APP/" and its version; MainActivity.setUA cuts at "/KUKU_APP". */
    public static String formatUA() {
        return "KUKU_APP/" + getPackageInfo().versionName;
    }

    public static PackageInfo getPackageInfo() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
