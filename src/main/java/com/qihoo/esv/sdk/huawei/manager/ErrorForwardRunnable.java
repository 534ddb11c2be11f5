/*
 * Calls onFailure with the captured code. There is no null check here because ErrorForwardCallback
 * posts only when its final callback field is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class ErrorForwardRunnable implements Runnable {

    final ErrorForwardCallback outer;
    final Integer error;

    ErrorForwardRunnable(ErrorForwardCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
