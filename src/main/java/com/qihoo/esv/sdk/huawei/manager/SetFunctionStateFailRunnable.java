/*
 * Passes the error code captured by SetFunctionStateFailCallback to onFailure. That callback posts
 * this runnable only when its result callback is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetFunctionStateFailRunnable implements Runnable {

    final SetFunctionStateFailCallback outer;
    final Integer error;

    SetFunctionStateFailRunnable(SetFunctionStateFailCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
