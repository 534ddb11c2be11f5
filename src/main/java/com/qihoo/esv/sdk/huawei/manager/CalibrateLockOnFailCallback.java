package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Calibration failure after the lock was switched on; the lock is left on and the code is passed
 * straight through.
 */
final class EsvManager$54$1$2 implements ValueCallback {
    final EsvManager$54$1 this$1;

    EsvManager$54$1$2(final EsvManager$54$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---calibrate---failed");
        this.this$1.this$0.val$callback.onFailure((int)n);
    }
}
