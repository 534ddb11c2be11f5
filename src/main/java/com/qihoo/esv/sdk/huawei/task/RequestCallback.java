package com.qihoo.esv.sdk.huawei.task;

/**
 * Outcome of a cloud task: the reply's data, or the reply's error code (-1 when no reply came).
 * Delivered on the main thread.
 */
public interface RequestCallback {
    /**
     * result is the reply's data field as a string, not the whole reply.
     */
    void onSuccess(String result);

    void onError(int code);
}
