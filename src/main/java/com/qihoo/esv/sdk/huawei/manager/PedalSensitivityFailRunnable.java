/*
 * Executed from the main handler; passes the stored pedal sensitivity error code to the caller's
 * onFailure, unboxing the Integer to an int.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class PedalSensitivityFailRunnable implements Runnable {
    final PedalSensitivityFailCallback outer;
    final Integer error;

    PedalSensitivityFailRunnable(final PedalSensitivityFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
