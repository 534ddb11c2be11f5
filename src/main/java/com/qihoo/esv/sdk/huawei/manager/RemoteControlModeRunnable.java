/*
 * Maps the work mode to a switch state for the callback of the RemoteControlModeCallback that
 * posted this runnable.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Delivers the remote-control state on the main handler's thread.
 */
final class RemoteControlModeRunnable implements Runnable {
    final RemoteControlModeCallback outer;
    final WorkMode workMode;

    RemoteControlModeRunnable(final RemoteControlModeCallback outer, final WorkMode workMode) {
        this.outer = outer;
        this.workMode = workMode;
    }

    @Override
    public final void run() {
        // REMOTE_CONTROL gives ON; any other mode, null included, gives OFF.
        this.outer.callback.onSuccess(this.workMode == WorkMode.REMOTE_CONTROL
                ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF);
    }
}
