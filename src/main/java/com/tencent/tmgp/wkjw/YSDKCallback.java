/*
 * Routes each SDK result by its fields: a wake-up reaches the activity only when it asks to choose
 * an account, and a pay answer goes to sendPayResult or sendPayFailed depending on ret.
 */
package com.tencent.tmgp.wkjw;

import com.tencent.tmgp.wkjw.modules.home.view.MainActivity;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Hands the SDK's sign-in, wake-up and pay answers to MainActivity.
 */
public class YSDKCallback implements UserListener, PayListener {
    private final MainActivity activity;

    public YSDKCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginNotify(UserLoginRet ret) {
        activity.letUserLogin(ret);
    }

    @Override
    public void onWakeupNotify(WakeupRet ret) {
        if (ret.flag == WakeupRet.FLAG_NEED_SELECT_ACCOUNT) {
            activity.showDiffLogin();
        }
    }

    @Override
    public void onPayNotify(PayRet ret) {
        // ret 0 means the pay call ran, and payState then tells how it ended. A nonzero ret passes
        // flag instead; PurchaseTest's ret 1 shows "支付失败".
        if (ret.ret == 0) {
            activity.sendPayResult(ret.payState);
        } else {
            activity.sendPayFailed(ret.flag);
        }
    }
}
