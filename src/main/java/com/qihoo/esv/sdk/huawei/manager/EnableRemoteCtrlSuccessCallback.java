/*
 * Void success callback that logs and, when a result callback exists, posts an anonymous runnable
 * reporting success with the fixed value 0. It holds the caller's callback directly, while
 * EnableRemoteCtrlVoidCallback reaches it through EnableRemoteCtrlCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class EnableRemoteCtrlSuccessCallback implements VoidCallback {
    final ResultCallback callback;

    EnableRemoteCtrlSuccessCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---enableRemoteCtrl1---success---");
        if (this.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                EnableRemoteCtrlSuccessCallback.this.callback.onSuccess(Integer.valueOf(0));
            }
        });
    }
}
