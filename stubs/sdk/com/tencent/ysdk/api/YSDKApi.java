// Stand-in for the platform SDK's sign-in and billing, which can't be had here (stubs/, see README).
// It signs in locally: one open id per platform, fresh tokens each time. It takes no money: recharge
// answers unpaid unless a test sets rechargePayState, and token-invalid while nobody is signed in.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

public final class YSDKApi {
    private static final String TAG = "YSDKApi";
    /** The intent extra that names the account a wake-up is for. */
    public static final String EXTRA_OPEN_ID = "ysdk.open_id";
    /** How a recharge ends while someone is signed in; only a test sets it to PAYSTATE_PAYSUCC. */
    public static int rechargePayState = PayRet.PAYSTATE_PAYCANCEL;
    private static UserListener userListener;
    private static UserLoginRet record;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = platform.name().toLowerCase() + "-open-id";
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "standin-" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.create_timestamp = System.currentTimeMillis() / 1000;
        record = ret;
        Log.i(TAG, "login " + platform + " " + ret.open_id);
        if (userListener != null) {
            userListener.onLoginNotify(ret);
        }
    }

    public static void logout() {
        record = null;
    }

    /** Fills ret with the signed-in account; returns its platform, 0 when nobody is signed in. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record != null) {
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.accessToken = record.accessToken;
            ret.payToken = record.payToken;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.create_timestamp = record.create_timestamp;
        }
        return ret.platform;
    }

    /** A wake-up for another account than the one signed in asks the listener, once it is set, to have the user choose. */
    public static void handleIntent(Intent intent) {
        final String openId = intent == null ? null : intent.getStringExtra(EXTRA_OPEN_ID);
        if (openId == null || record == null || openId.equals(record.open_id)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            WakeupRet ret = new WakeupRet();
            ret.flag = WakeupRet.FLAG_NEED_SELECT_ACCOUNT;
            ret.open_id = openId;
            if (userListener != null) {
                userListener.onWakeupNotify(ret);
            }
        });
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        Log.i(TAG, "recharge " + zoneId + " " + saveValue);
        PayRet ret = new PayRet();
        if (record == null) {
            ret.ret = 1;
            ret.flag = PayRet.FLAG_TOKEN_INVALID;
        } else {
            ret.payState = rechargePayState;
        }
        listener.onPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
