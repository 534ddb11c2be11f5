/*
 * Runs from the main handler and reports the first-stage reply that was not 2 to the caller's
 * onFailure as the error code.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetRideModeFailRunnable implements Runnable {
    final SetRideModeCallback outer;
    final Integer reply;

    SetRideModeFailRunnable(final SetRideModeCallback outer, final Integer reply) {
        this.outer = outer;
        this.reply = reply;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.reply);
    }
}
