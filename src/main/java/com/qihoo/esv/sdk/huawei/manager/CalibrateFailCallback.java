/*
 * Failure path for the calibration command sent when the lock state was not OFF. It logs and
 * forwards the SDK error code straight to the calibration caller, with no main-handler post and no
 * null check.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateFailCallback implements ValueCallback {
    final CalibrateCallback outer;

    CalibrateFailCallback(final CalibrateCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---calibrate---failed");
        this.outer.callback.onFailure(n);
    }
}
