/*
 * Error callback of the second, work-mode step of enabling remote control. It ignores the SDK's
 * error value and reports the status saved from the first step, posting to the main handler only
 * when a result callback exists.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class EnableRemoteCtrlErrorCallback implements ValueCallback {
    final EnableRemoteCtrlCallback outer;
    final Integer status;

    EnableRemoteCtrlErrorCallback(EnableRemoteCtrlCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void onCallback(Object obj) {
        EsvLog.i("EsvManager", "---enableRemoteCtrl2---errorCode---" + this.status);
        if (this.outer.callback != null) {
            EsvApplication.getMainHandler().post(new EnableRemoteCtrlErrorRunnable(this));
        }
    }
}
