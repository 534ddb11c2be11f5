/*
 * Runs from the main handler and passes the stored sn string, unchanged, to the caller's
 * onSuccess.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SnRunnable implements Runnable {
    final SnCallback outer;
    final String sn;

    SnRunnable(final SnCallback outer, final String sn) {
        this.outer = outer;
        this.sn = sn;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onSuccess(this.sn);
    }
}
