/*
 * Delivers the speed limit to the caller's onSuccess on the main handler after capping it. A value
 * of 300 is reported as 240, while 180 passes through as 180.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SpeedLimitRunnable implements Runnable {
    final SpeedLimitCallback outer;
    final Integer status;

    SpeedLimitRunnable(SpeedLimitCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        // the reported value is capped at 240
        outer.callback.onSuccess(Integer.valueOf(Math.min(status.intValue(), 240)));
    }
}
