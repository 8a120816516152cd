/*
 * Each method posts one form through HttpRequest, logged under this instance's tag. openId,
 * openKey, pf, pfKey, zoneId and loginType come from the SDK sign-in and name the account.
 */
package com.tencent.tmgp.wkjw.modules.pay.model;

import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HttpRequest;
import com.tencent.tmgp.wkjw.modules.pay.bean.BalanceBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's game-currency account: the balance, paying an order from it, and an order's status.
 */
public class PayServer {
    /** Names this service's requests in the log. */
    private final int tag;

    public PayServer(int tag) {
        this.tag = tag;
    }

    public void getBalance(String openId, String openKey, String pf, String pfKey, String zoneId, int loginType,
                           ReqDataCallback<BalanceBean> callback) {
        // The data must be an object with an int balance, and it becomes a BalanceBean.
        HttpRequest.post(tag, "/pay/balance", new HttpRequest.Parser<BalanceBean>() {
            @Override
            public BalanceBean parse(JSONObject answer) throws JSONException {
                return new BalanceBean(answer.getJSONObject("data"));
            }
        }, callback, "openId", openId, "openKey", openKey, "pf", pf, "pfKey", pfKey, "zoneId", zoneId, "loginType", loginType);
    }

    public void payOrder(String orderNo, String amt, String openId, String openKey, String pf, String pfKey, String zoneId,
                         int loginType, ReqDataCallback<Boolean> callback) {
        // amt is sent as the caller's text. In PurchaseTest, 60 against a balance of 100 leaves
        // 40. Too little balance comes back as a nonzero code, so it reaches onFailed, never
        // onSucceeded with false.
        HttpRequest.post(tag, "/pay/order", HttpRequest.BOOLEAN, callback, "orderNo", orderNo, "amt", amt,
                "openId", openId, "openKey", openKey, "pf", pf, "pfKey", pfKey, "zoneId", zoneId, "loginType", loginType);
    }

    public void queryPayStatus(String orderNo, ReqDataCallback<Boolean> callback) {
        // Only the order number is sent; data true means the backend has the order as paid.
        HttpRequest.post(tag, "/pay/status", HttpRequest.BOOLEAN, callback, "orderNo", orderNo);
    }
}
