/*
 * First of two posted steps that deliver the work mode. It returns early when the result callback
 * is null; otherwise it posts WorkModeSuccessRunnable to the main handler, which calls onSuccess.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class WorkModeRunnable implements Runnable {

    final WorkModeCallback outer;
    final WorkMode mode;

    WorkModeRunnable(WorkModeCallback outer, WorkMode mode) {
        this.outer = outer;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (outer.callback == null) {
            return;
        }

        EsvApplication.getMainHandler().post(new WorkModeSuccessRunnable(this));
    }
}
