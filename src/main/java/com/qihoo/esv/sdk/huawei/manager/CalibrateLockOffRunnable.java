/*
 * Posted with a 2000 ms delay after calibration succeeds. When run, it asks EsvManager to set the
 * lock state back to OFF, and CalibrateLockOffCallback handles the reply.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

final class CalibrateLockOffRunnable implements Runnable {
    final CalibrateLockOnSuccessCallback outer;

    CalibrateLockOffRunnable(final CalibrateLockOnSuccessCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        EsvManager.setLockState(EsvSwitchStatusOptions.OFF, new CalibrateLockOffCallback(this));
    }
}
