package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tencent.tmgp.wkjw.modules.home.view.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.StartApp;

/** Launches the app as the start does, the backend stand-in serving afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<? extends Activity> controller;
    protected MainActivity activity;

    @Before
    public void launchApp() throws Exception {
        YSDKApi.logout();
        YSDKApi.rechargePayState = PayRet.PAYSTATE_PAYCANCEL;
        BackendStandIn.start();
        relaunch();
    }

    /** Starts the app again, as the launcher does. */
    protected void relaunch() throws Exception {
        controller = StartApp.launch();
        activity = (MainActivity) controller.get();
    }

    protected void signIn(int button) throws InterruptedException {
        view(button).performClick();
        waitForSignIn();
    }

    /** Waits until the backend has let the user in: the login view is gone. */
    protected void waitForSignIn() throws InterruptedException {
        waitFor(() -> view(R.id.loginView).getVisibility() == View.GONE);
    }

    /** Runs the main looper, its clock 100 ms a step, until the condition holds; fails after 100 s of it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected JsBridgeNative bridge() {
        return (JsBridgeNative) shadowOf(webView()).getJavascriptInterface("KUKU_APP_JS");
    }

    protected WebView webView() {
        return view(R.id.wv);
    }
}
