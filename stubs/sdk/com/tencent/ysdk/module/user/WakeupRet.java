// Stand-in for the platform SDK (stubs/, see README): the app was woken up for an account.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    /** The account that woke the app is not the one signed in: the user has to choose. */
    public static final int FLAG_NEED_SELECT_ACCOUNT = 1;
    public int flag;
    public String open_id;
}
