// Stand-in for the platform SDK (stubs/, see README): the sign-in platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    public int val() {
        return ordinal();
    }
}
