package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsLoginOverConfiguredWebView() {
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
        assertEquals("QQ登录", ((Button) view(R.id.qqLogin)).getText().toString());
        assertEquals("微信登录", ((Button) view(R.id.wxLogin)).getText().toString());
        WebSettings settings = webView().getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUserAgentString().endsWith("/ANDROID_KUKU_APP /" + SystemUtil.formatUA()));
        assertTrue(shadowOf(webView()).getJavascriptInterface("KUKU_APP_JS") instanceof JsBridgeNative);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.READ_PHONE_STATE));
    }
}
