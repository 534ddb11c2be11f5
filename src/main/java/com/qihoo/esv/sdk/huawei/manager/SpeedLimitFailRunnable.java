/*
 * Passes the status of a failed speed-limit read to the caller's onFailure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SpeedLimitFailRunnable implements Runnable {
    final SpeedLimitFailCallback outer;
    final Integer status;

    SpeedLimitFailRunnable(SpeedLimitFailCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
