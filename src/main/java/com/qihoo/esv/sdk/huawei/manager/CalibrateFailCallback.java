package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Calibration failure when the lock needed no change; the SDK code goes to the caller unposted.
 */
final class CalibrateFailCallback implements ValueCallback {
    final CalibrateCallback this$0;

    CalibrateFailCallback(final CalibrateCallback outer) {
        this.this$0 = outer;
    }

    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---calibrate---failed");
        this.this$0.val$callback.onFailure((int)n);
    }
}
