/*
 * Success handler for the retried disable-remote-control request, called by the lambda in
 * DisableRemoteCtrlCallback with the returned value discarded. It logs, then posts
 * DisableRemoteCtrlSuccessRunnable only when the outer result callback is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class DisableRemoteCtrlVoidCallback implements VoidCallback {

    final DisableRemoteCtrlCallback outer;

    DisableRemoteCtrlVoidCallback(DisableRemoteCtrlCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCallback() {
        EsvLog.i("EsvManager", "---disableRemoteCtrl2---success---");
        if (outer.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new DisableRemoteCtrlSuccessRunnable(this));
    }
}
