/*
 * Runs from the main handler and delivers the stored ride mode command error to the caller's
 * onFailure via outer.outer.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetRideModeErrorRunnable implements Runnable {
    final SetRideModeErrorCallback outer;
    final Integer error;

    SetRideModeErrorRunnable(final SetRideModeErrorCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.outer.callback.onFailure(this.error);
    }
}
