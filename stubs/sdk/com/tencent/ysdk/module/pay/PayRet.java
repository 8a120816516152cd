// Stand-in for the platform SDK (stubs/, see README): a recharge's answer. ret 0: the pay flow ran and
// payState says how it ended; otherwise flag says why it did not run.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int FLAG_TOKEN_INVALID = 3100;
    public int ret;
    public int flag;
    public int payState;
}
