/*
 * Completes enabling remote control once the work-mode reply arrives. It logs the second-step
 * success and posts EnableRemoteCtrlSuccessRunnable to the main handler, skipping the post when no
 * result callback was given.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class EnableRemoteCtrlVoidCallback implements VoidCallback {
    final EnableRemoteCtrlCallback outer;

    EnableRemoteCtrlVoidCallback(EnableRemoteCtrlCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---enableRemoteCtrl2---success---");
        if (this.outer.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new EnableRemoteCtrlSuccessRunnable(this));
    }
}
