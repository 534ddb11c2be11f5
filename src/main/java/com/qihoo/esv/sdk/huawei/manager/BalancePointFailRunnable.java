/*
 * Runs from the main handler and passes the stored error code to the outer callback's onFailure,
 * unboxing the Integer to the int parameter.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class BalancePointFailRunnable implements Runnable {
    final BalancePointFailCallback outer;
    final Integer error;

    BalancePointFailRunnable(final BalancePointFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
