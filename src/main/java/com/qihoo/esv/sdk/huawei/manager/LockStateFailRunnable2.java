/*
 * Counterpart of LockStateFailRunnable for LockStateFailCallback2, passing the captured error code
 * to onFailure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class LockStateFailRunnable2 implements Runnable {

    final LockStateFailCallback2 outer;
    final Integer error;

    LockStateFailRunnable2(LockStateFailCallback2 callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
