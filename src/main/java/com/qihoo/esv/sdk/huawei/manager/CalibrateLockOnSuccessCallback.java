/*
 * Runs when calibration succeeds after the lock was switched ON. Instead of reporting success now,
 * it schedules CalibrateLockOffRunnable on the main handler 2000 ms later, so success reaches the
 * caller only after the lock-off reply.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateLockOnSuccessCallback implements VoidCallback {
    final CalibrateLockOnCallback outer;

    CalibrateLockOnSuccessCallback(final CalibrateLockOnCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---calibrate---success");
        EsvApplication.getMainHandler().postDelayed(new CalibrateLockOffRunnable(this), 2000L);
    }
}
