package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Calibration failure when the lock needed no change; the SDK code goes to the caller unposted.
 */
final class EsvManager$54$3 implements ValueCallback {
    final EsvManager$54 this$0;

    EsvManager$54$3(final EsvManager$54 outer) {
        this.this$0 = outer;
    }

    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---calibrate---failed");
        this.this$0.val$callback.onFailure((int)n);
    }
}
