/*
 * Reports the status of a failed speed-limit setting unchanged through the caller's onFailure on
 * the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetSpeedLimitFailRunnable implements Runnable {
    final SetSpeedLimitFailCallback outer;
    final Integer status;

    SetSpeedLimitFailRunnable(SetSpeedLimitFailCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
