/*
 * Passes the lock-state error code captured by LockStateFailCallback to onFailure. It is posted
 * only when that callback's final field is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class LockStateFailRunnable implements Runnable {

    final LockStateFailCallback outer;
    final Integer error;

    LockStateFailRunnable(LockStateFailCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
