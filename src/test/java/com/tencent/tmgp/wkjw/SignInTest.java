/*
 * Each test signs in through a button or the page bridge against BackendStandIn and waits for the
 * login view to go. relaunch keeps BackendStandIn's users, so a second sign-in is for a known
 * user. The tracking log says "register" for a new user and "login" for a known one, and 1 is
 * GameConfig's game id.
 */
package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** Signing the SDK's login in to the backend. */
public class SignInTest extends AppTestBase {

    /** Signs in with the button as a new user, then, the app started again, as the same, known user. */
    private void signInNewThenKnown(int button) throws Exception {
        signIn(button);
        // After sign-in the WebView loads the host plus "/game/" plus the game id.
        assertEquals(HostManager.getGameUrl(GameConfig.getGameId()), shadowOf(webView()).getLastLoadedUrl());
        assertTrue(logged("Tracking", "register 1"));
        relaunch();
        signIn(button);
        assertTrue(logged("Tracking", "login 1"));
    }

    @Test
    public void qqButtonSignsIn() throws Exception {
        signInNewThenKnown(R.id.qqLogin);
    }

    @Test
    public void weChatButtonSignsIn() throws Exception {
        signInNewThenKnown(R.id.wxLogin);
    }

    @Test
    public void pageSignsInThroughTheBridge() throws Exception {
        bridge().weixinLogin();
        waitForSignIn();
        // 2 is WeChat, matching LoginService's loginType.
        assertEquals(2, YSDKApi.getLoginRecord(new UserLoginRet()));
        relaunch();
        bridge().qqLogin();
        waitForSignIn();
        assertEquals(HostManager.getGameUrl(GameConfig.getGameId()), shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void refusedSignInShowsLoginAgain() throws Exception {
        signIn(R.id.qqLogin);
        UserLoginRet refused = new UserLoginRet();
        // A nonzero ret is a refused login. The login view comes back and the login record is
        // cleared to 0.
        refused.ret = 1;
        new YSDKCallback(activity).onLoginNotify(refused);
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));

        // With the server stopped, every request fails with code -1. The activity is expected to
        // try five times, a second apart, before "登录失败", so at least 5000 ms of looper time pass.
        BackendStandIn.stop();
        long clicked = SystemClock.uptimeMillis();
        view(R.id.wxLogin).performClick();
        waitFor(() -> ShadowToast.showedToast("登录失败"));
        assertTrue("five retries a second apart", SystemClock.uptimeMillis() - clicked >= 5000);
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
        assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
    }
}
