/*
 * Reports success (true) directly to the calibration caller when the calibration command succeeds
 * on a lock that was not OFF, so no lock restore is involved.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class CalibrateSuccessCallback implements VoidCallback {
    final CalibrateCallback outer;

    CalibrateSuccessCallback(final CalibrateCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---calibrate---success");
        this.outer.callback.onSuccess(true);
    }
}
