/*
 * The balance from a /pay/balance answer; if it is absent, getInt throws and the request fails.
 */
package com.tencent.tmgp.wkjw.modules.pay.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceBean {
    private final int balance;

    public BalanceBean(JSONObject data) throws JSONException {
        balance = data.getInt("balance");
    }

    public int getBalance() {
        return balance;
    }
}
