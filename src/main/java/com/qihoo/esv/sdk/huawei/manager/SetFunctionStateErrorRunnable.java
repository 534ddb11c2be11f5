/*
 * Reports a set-function-state failure with the status it was built with, reaching the caller's
 * callback through the error callback's outer reference.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetFunctionStateErrorRunnable implements Runnable {
    final SetFunctionStateErrorCallback outer;
    final Integer status;

    SetFunctionStateErrorRunnable(SetFunctionStateErrorCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.outer.callback.onFailure(status.intValue());
    }
}
