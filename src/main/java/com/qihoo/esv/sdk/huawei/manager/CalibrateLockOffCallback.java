/*
 * Final step of the calibration path that had to switch the lock on: it receives the result of
 * switching the lock back to OFF and reports success to the original calibration caller.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateLockOffCallback implements ResultCallback {
    final CalibrateLockOffRunnable outer;

    CalibrateLockOffCallback(final CalibrateLockOffRunnable outer) {
        this.outer = outer;
    }

    // Calibration already succeeded, so both outcomes of restoring the lock state report success
    @Override
    public final void onFailure(final int n) {
        EsvLog.i("EsvManager", "---setLockState---EsvSwitchStatus.OFF---failed");
        // The four outer hops go runnable, lock-on success callback, lock-on callback,
        // CalibrateCallback, reaching the caller's ResultCallback.
        this.outer.outer.outer.outer.callback.onSuccess(true);
    }
    
    @Override
    public final void onSuccess(final Object o) {
        EsvLog.i("EsvManager", "---setLockState---EsvSwitchStatus.OFF");
        this.outer.outer.outer.outer.callback.onSuccess(true);
    }
}
