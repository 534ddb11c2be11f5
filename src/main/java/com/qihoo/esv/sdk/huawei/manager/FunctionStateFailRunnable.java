/*
 * Runs on the main handler and reports the saved status unchanged through the caller's onFailure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class FunctionStateFailRunnable implements Runnable {
    final FunctionStateFailCallback outer;
    final Integer status;

    FunctionStateFailRunnable(FunctionStateFailCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
