package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Starts calibration by reading the lock state first; callback is used without a null check.
 */
final class CalibrateCallback implements ResultCallback {
    final ResultCallback callback;

    CalibrateCallback(final ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final int n) {
        EsvLog.i("EsvManager", "---getLockState---failed");
        // The lock state could not be read, so calibration is not attempted.
        this.callback.onFailure(n);
    }
    
    @Override
    public final void onSuccess(final Object o) {
        // OFF is matched by identity below, so any other state, including null, goes straight to
        // calibration.
        final EsvSwitchStatusOptions status = (EsvSwitchStatusOptions)o;
        EsvLog.i("EsvManager", "---getLockState---" + status);
        // When the lock state is off it is switched on for calibration and switched off again afterwards
        if (status == EsvSwitchStatusOptions.OFF) {
            EsvManager.setLockState(EsvSwitchStatusOptions.ON, new CalibrateLockOnCallback(this, status));
        }
        else {
            // Command 2 is the calibration command, matching the branch above.
            InmotionSdk.sendCommandSpecial(2, new CalibrateSuccessCallback(this), new CalibrateFailCallback(this));
        }
    }
}
