// Stand-in for the platform SDK (stubs/, see README): what the app is told of sign-ins and wake-ups.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void onLoginNotify(UserLoginRet ret);

    void onWakeupNotify(WakeupRet ret);
}
