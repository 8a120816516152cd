/*
 * Each test starts from AppTestBase's fresh, signed-out launch and drives MainActivity through its
 * views, its WebView's clients and its activity callbacks. It then checks the views, the shadow
 * WebView, the requested permission and the started intents. The DebugRecordingWebView shadow
 * replaces WebView's static setWebContentsDebuggingEnabled so the test can see the value the
 * activity passed. Only wakeUpForAnotherAccountAsksAndSignsOut signs in; the other tests stay on
 * the login view.
 */
package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** What the launched activity does without the backend's sign-in and pay. */
@Config(shadows = LaunchTest.DebugRecordingWebView.class)
public class LaunchTest extends AppTestBase {

    /** Records what the activity asks of remote web debugging. */
    @Implements(WebView.class)
    public static class DebugRecordingWebView extends ShadowWebView {
        /**
         * Static, like the method it records, and false until a call passes true.
         */
        static boolean debugging;

        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void launchShowsLoginOverConfiguredWebView() {
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
        assertEquals("QQ登录", ((Button) view(R.id.qqLogin)).getText().toString());
        assertEquals("微信登录", ((Button) view(R.id.wxLogin)).getText().toString());
        WebSettings settings = webView().getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The activity keeps WebView's default user agent and adds "/ANDROID_KUKU_APP /" followed
        // by formatUA's "KUKU_APP/" and the version name.
        assertTrue(settings.getUserAgentString().endsWith("/ANDROID_KUKU_APP /" + SystemUtil.formatUA()));
        assertTrue(shadowOf(webView()).getJavascriptInterface("KUKU_APP_JS") instanceof JsBridgeNative);
        // READ_PHONE_STATE is asked at launch; statisticsStartOnPermissionAnswerAndResume answers
        // that request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse("a build that is not debuggable opens no web debugging", DebugRecordingWebView.debugging);
    }

    @Test
    public void wakeUpForAnotherAccountAsksAndSignsOut() throws Exception {
        signIn(R.id.qqLogin);
        // An intent carrying an open id other than the signed-in one stands for the platform
        // waking the app as another account. The test expects a dialog to follow.
        controller.newIntent(new Intent().putExtra(YSDKApi.EXTRA_OPEN_ID, "another-open-id"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The neutral button signs out. Afterwards the login view returns and getLoginRecord gives
        // 0, where SignInTest reads 2 after a WeChat sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> view(R.id.loginView).getVisibility() == View.VISIBLE);
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    @Test
    public void pageFeedbackFollowsLoading() {
        ShadowWebView shadow = shadowOf(webView());
        // Progress 40 shows the bar and 100 hides it, so the bar is visible only while the page is
        // still loading.
        shadow.getWebChromeClient().onProgressChanged(webView(), 40);
        assertEquals(View.VISIBLE, view(R.id.progressBar).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView(), 100);
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());

        WebViewClient client = shadow.getWebViewClient();
        // A load that finishes without an error hides both the transition page and the error view.
        client.onPageStarted(webView(), "http://localhost/", null);
        client.onPageFinished(webView(), "http://localhost/");
        assertEquals(View.GONE, view(R.id.TransitionPage).getVisibility());
        assertEquals(View.GONE, view(R.id.errorViewId).getVisibility());

        client.onPageStarted(webView(), "http://localhost/", null);
        // An error on the main frame between start and finish leaves the error view shown once the
        // page finishes. The refresh button then reloads the WebView exactly once.
        client.onReceivedError(webView(), mainFrameRequest(), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        client.onPageFinished(webView(), "http://localhost/");
        assertEquals(View.VISIBLE, view(R.id.errorViewId).getVisibility());
        view(R.id.flushId).performClick();
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void payAppLinksLeaveTheWebView() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        shadowOf(activity).clearNextStartedActivities();
        // For a weixin: URL the client returns true, so the WebView does not load it, and the
        // activity starts an ACTION_VIEW intent with that URL instead. An http URL returns false
        // and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "weixin://wap/pay?prepayid=1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", started.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView(), "http://localhost/game/1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInTheWebViewOnlyWhenItCan() {
        // With no back history, a back press must not call goBack. Once canGoBack is true, a
        // single press calls it once.
        activity.onBackPressed();
        assertEquals(0, shadowOf(webView()).getGoBackInvocations());
        shadowOf(webView()).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
    }

    @Test
    public void statisticsStartOnPermissionAnswerAndResume() throws Exception {
        // Request code 1 with grant result 0, PERMISSION_GRANTED, answers the launch request. The
        // test then waits for the tracking init log carrying GameConfig's key, and for the
        // START_APP action log.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {0});
        waitFor(() -> logged("Tracking", "init 0000000000000000000000000000000a official"));
        assertTrue(logged("GDTAction", "START_APP {\"length_of_stay\":1}"));
    }

    @Test
    public void setUACutsAtTheAppPart() {
        String ua = webView().getSettings().getUserAgentString();
        // Worked case: "Mozilla/5.0/KUKU_APP/0.9" is cut at "/KUKU_APP" to "Mozilla/5.0", then "/"
        // and formatUA are appended. The configured view's agent comes back unchanged, so setUA
        // does not add a second app part.
        activity.setUA(webView());
        assertEquals(ua, webView().getSettings().getUserAgentString());
        WebView other = new WebView(activity);
        other.getSettings().setUserAgentString("Mozilla/5.0/KUKU_APP/0.9");
        activity.setUA(other);
        assertEquals("Mozilla/5.0/" + SystemUtil.formatUA(), other.getSettings().getUserAgentString());
    }

    private static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost/"); }
            // isForMainFrame true makes the error count for the page itself. The other fields only
            // have to be answered.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
