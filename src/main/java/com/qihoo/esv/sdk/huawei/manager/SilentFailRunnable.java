/*
 * Executed by the main handler; forwards the stored error code, unboxed to int, to the caller's
 * onFailure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SilentFailRunnable implements Runnable {
    final SilentFailCallback outer;
    final Integer error;

    SilentFailRunnable(final SilentFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
