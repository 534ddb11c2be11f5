/*
 * Runs from the main handler and forwards the stored getSn error code, unboxed to int, to the
 * caller's onFailure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SnFailRunnable implements Runnable {
    final SnFailCallback outer;
    final Integer error;

    SnFailRunnable(final SnFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
