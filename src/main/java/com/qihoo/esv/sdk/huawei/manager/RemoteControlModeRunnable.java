package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Delivers the remote-control state on the main handler's thread.
 */
final class RemoteControlModeRunnable implements Runnable {
    final RemoteControlModeCallback this$0;
    final WorkMode val$workMode;

    RemoteControlModeRunnable(final RemoteControlModeCallback outer, final WorkMode val$workMode) {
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
