/*
 * Generic async result: a value on success or an int error code.
 */
package com.qihoo.esv.sdk.huawei.manager;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode);
}
