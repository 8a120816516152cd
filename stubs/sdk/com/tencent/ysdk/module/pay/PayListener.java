// Stand-in for the platform SDK (stubs/, see README): what the app is told of a recharge.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void onPayNotify(PayRet ret);
}
