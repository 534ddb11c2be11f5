/*
 * Reports a failed calibration command that was sent after the lock was switched on. The error
 * reaches the caller through outer.outer (CalibrateLockOnCallback, then CalibrateCallback),
 * without a main-handler post.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateLockOnFailCallback implements ValueCallback {
    final CalibrateLockOnCallback outer;

    CalibrateLockOnFailCallback(final CalibrateLockOnCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---calibrate---failed");
        this.outer.outer.callback.onFailure(n);
    }
}
