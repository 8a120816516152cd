package com.tencent.tmgp.wkjw.base.callback;

/**
 * A backend request's answer, given on the main thread.
 */
public interface ReqDataCallback<T> {
    void onSucceeded(int code, T data);

    void onFailed(int code, String msg);
}
