/*
 * Turns a work mode into a switch state and reports it through the result callback of
 * WorkModeSwitchCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

final class WorkModeSwitchRunnable implements Runnable {

    final WorkModeSwitchCallback outer;
    final WorkMode mode;

    WorkModeSwitchRunnable(WorkModeSwitchCallback callback, WorkMode mode) {
        outer = callback;
        this.mode = mode;
    }


    @Override
    public void run() {
        // Only REMOTE_CONTROL yields ON. Every other mode, a null mode included, yields OFF.
        if (mode == WorkMode.REMOTE_CONTROL) {
            outer.callback.onSuccess(EsvSwitchStatusOptions.ON);
        } else {
            outer.callback.onSuccess(EsvSwitchStatusOptions.OFF);
        }
    }
}
