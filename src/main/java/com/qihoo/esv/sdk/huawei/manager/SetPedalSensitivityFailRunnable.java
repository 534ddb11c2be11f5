/*
 * Executed by the main handler; hands the stored pedal sensitivity setting error code to the
 * caller's onFailure, with the Integer unboxed to int.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetPedalSensitivityFailRunnable implements Runnable {
    final SetPedalSensitivityFailCallback outer;
    final Integer error;

    SetPedalSensitivityFailRunnable(final SetPedalSensitivityFailCallback outer, final Integer error) {
        this.outer = outer;
        this.error = error;
    }
    
    @Override
    public final void run() {
        this.outer.callback.onFailure(this.error);
    }
}
