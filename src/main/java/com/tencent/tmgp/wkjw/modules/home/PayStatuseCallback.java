/*
 * A result without data: whether a payment step succeeded or failed.
 */
package com.tencent.tmgp.wkjw.modules.home;

public interface PayStatuseCallback {
    void onSucceeded();

    void onFailed();
}
