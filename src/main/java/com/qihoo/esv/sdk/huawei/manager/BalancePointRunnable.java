/*
 * Runs from the main handler and delivers the stored balance point Integer to the outer callback's
 * onSuccess; that callback was checked non-null before posting.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class BalancePointRunnable implements Runnable {
    final BalancePointCallback outer;
    final Integer point;

    BalancePointRunnable(final BalancePointCallback outer, final Integer point) {
        this.outer = outer;
        this.point = point;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onSuccess(this.point);
    }
}
