/*
 * Every test first signs in with QQ and keeps the open id from the SDK's login record, which is
 * also the key of BackendStandIn's balance. Purchases go through the page bridge's payOrder with
 * save value "60" in zone "1". Each test sets the balance, the recharge outcome or the stored
 * token, then waits for a toast.
 */
package com.tencent.tmgp.wkjw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.modules.home.bean.UserBean;
import com.tencent.tmgp.wkjw.modules.login.model.LoginService;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** Buying from the page, from the balance or after a recharge. */
public class PurchaseTest extends AppTestBase {
    private String openId;

    @Before
    public void signInWithQQ() throws Exception {
        signIn(R.id.qqLogin);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        openId = record.open_id;
    }

    @Test
    public void enoughBalanceBuysAtOnce() throws Exception {
        BackendStandIn.setBalance(openId, 100);
        // Arguments are order, zone "1", save value "60" and an empty extra. With 100 in the
        // balance, 60 is taken at once: 100 - 60 = 40.
        bridge().payOrder("order-1", "1", "60", "");
        waitFor(() -> ShadowToast.showedToast("购买成功"));
        assertEquals(40, BackendStandIn.getBalance(openId));
    }

    @Test
    public void shortBalanceUnpaidRechargeBuysNothing() throws Exception {
        // The balance starts at 0, so the activity turns to a recharge. With launchApp's cancel
        // outcome, "取消支付" shows and the balance stays 0.
        bridge().payOrder("order-2", "1", "60", "");
        waitFor(() -> ShadowToast.showedToast("取消支付"));
        assertFalse(ShadowToast.showedToast("购买成功"));
        assertEquals(0, BackendStandIn.getBalance(openId));
    }

    @Test
    public void paidRechargeBuysOnceTheBalanceRises() throws Exception {
        YSDKApi.rechargePayState = PayRet.PAYSTATE_PAYSUCC;
        bridge().payOrder("order-3", "1", "60", "");
        // The log "recharge 1 60" shows the recharge asked for zone 1 and 60. Only afterwards does
        // the balance rise to 70, and the purchase is expected to follow: 70 - 60 = 10.
        waitFor(() -> logged("YSDKApi", "recharge 1 60"));
        BackendStandIn.setBalance(openId, 70);
        waitFor(() -> ShadowToast.showedToast("购买成功"));
        assertEquals(10, BackendStandIn.getBalance(openId));
    }

    @Test
    public void staleTokenAsksForSignIn() throws Exception {
        final boolean[] signedInElsewhere = {false};
        // Signing the same open id in again with another token replaces the token BackendStandIn
        // compares at checkToken. The activity's own token no longer matches, so the purchase ends
        // in "登录失效" and the login view.
        new LoginService(0).loginByQQ(openId, "token-of-another-device", 0, GameConfig.getQqAppid(), new ReqDataCallback<UserBean>() {
            public void onSucceeded(int code, UserBean data) {
                signedInElsewhere[0] = true;
            }

            public void onFailed(int code, String msg) {
            }
        });
        waitFor(() -> signedInElsewhere[0]);
        bridge().payOrder("order-4", "1", "60", "");
        waitFor(() -> ShadowToast.showedToast("登录失效"));
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
    }

    @Test
    public void failedPaymentsSayWhy() throws Exception {
        // A recharge ending in payState 2 is expected to show "支付失败".
        YSDKApi.rechargePayState = 2;
        bridge().payOrder("order-5", "1", "60", "");
        waitFor(() -> ShadowToast.showedToast("支付失败"));

        ShadowToast.reset();
        PayRet notRun = new PayRet();
        notRun.ret = 1;
        // ret 1 takes YSDKCallback's sendPayFailed path, which shows the same failure text.
        new YSDKCallback(activity).onPayNotify(notRun);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // After logout, a recharge sent straight to the SDK with this callback is expected to
        // bring back the login view.
        YSDKApi.logout();
        YSDKApi.recharge("1", "60", false, null, "", new YSDKCallback(activity));
        assertEquals(View.VISIBLE, view(R.id.loginView).getVisibility());
    }
}
