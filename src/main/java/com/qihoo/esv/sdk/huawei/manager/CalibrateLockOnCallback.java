/*
 * Handles the reply to switching the lock ON before calibration. On failure, the error goes
 * straight to the calibration caller; on success, the calibration command is sent to the SDK.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateLockOnCallback implements ResultCallback {
    final CalibrateCallback outer;
    final EsvSwitchStatusOptions lockStatus;

    CalibrateLockOnCallback(final CalibrateCallback outer, final EsvSwitchStatusOptions lockStatus) {
        this.outer = outer;
        this.lockStatus = lockStatus;
    }

    @Override
    public final void onFailure(final int n) {
        EsvLog.i("EsvManager", "---setLockState---SwitchStatus.ON---failed");
        this.outer.callback.onFailure(n);
    }
    
    @Override
    public final void onSuccess(final Object o) {
        EsvLog.i("EsvManager", "---setLockState---EsvSwitchStatus.ON");
        // Command 2 is the same special command CalibrateCallback sends when the lock was already
        // on, but this success callback later restores the lock to OFF instead of reporting at
        // once.
        InmotionSdk.sendCommandSpecial(2, new CalibrateLockOnSuccessCallback(this), new CalibrateLockOnFailCallback(this));
    }
}
