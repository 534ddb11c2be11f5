/*
 * Runs from the main handler and forwards the stored set-balance-point error code to the caller's
 * onFailure, unboxing the Integer.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetBalancePointFailRunnable implements Runnable {
    final SetBalancePointFailCallback outer;
    final Integer error;

    SetBalancePointFailRunnable(final SetBalancePointFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
