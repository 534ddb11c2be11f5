/*
 * Reports the head-light failure status to the caller's onFailure as an int on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class HeadLightFailRunnable implements Runnable {
    final HeadLightFailCallback outer;
    final Integer status;

    HeadLightFailRunnable(HeadLightFailCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
