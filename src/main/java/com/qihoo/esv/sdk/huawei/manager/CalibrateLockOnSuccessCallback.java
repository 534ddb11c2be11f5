package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Calibration success after the lock was switched on for it.
 */
final class EsvManager$54$1$1 implements VoidCallback {
    final EsvManager$54$1 this$1;

    EsvManager$54$1$1(final EsvManager$54$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---calibrate---success");
        // The lock is restored only 2000 ms later, so the caller hears nothing until then.
        EsvApplication.getMainHandler().postDelayed(new EsvManager$54$1$1$1(this), 2000L);
    }
}
