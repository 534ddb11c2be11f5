/*
 * Counterpart of ErrorForwardRunnable for ErrorForwardCallback2, delivering the captured error
 * code through onFailure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class ErrorForwardRunnable2 implements Runnable {

    final ErrorForwardCallback2 outer;
    final Integer error;

    ErrorForwardRunnable2(ErrorForwardCallback2 callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
