/*
 * Passes the work-mode error code captured by WorkModeFailCallback to onFailure. It is posted only
 * after a non-null check.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class WorkModeFailRunnable implements Runnable {

    final WorkModeFailCallback outer;
    final Integer error;

    WorkModeFailRunnable(WorkModeFailCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
