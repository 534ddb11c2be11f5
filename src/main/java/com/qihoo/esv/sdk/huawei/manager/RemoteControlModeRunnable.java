package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Delivers the remote-control state on the main handler's thread.
 */
final class EsvManager$50$1 implements Runnable {
    final EsvManager$50 this$0;
    final WorkMode val$workMode;

    EsvManager$50$1(final EsvManager$50 outer, final WorkMode val$workMode) {
        this.this$0 = outer;
        this.val$workMode = val$workMode;
    }

    @Override
    public final void run() {
        // Only REMOTE_CONTROL maps to ON; every other mode, including null, reports OFF.
        this.this$0.val$callback.onSuccess(this.val$workMode == WorkMode.REMOTE_CONTROL
                ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF);
    }
}
