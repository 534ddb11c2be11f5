/*
 * Success handler for the first disable-remote-control attempt: it logs, then posts an anonymous
 * runnable that reports success with the value 0. When no result callback was given, only the log
 * is written and nothing is posted.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class DisableRemoteCtrlSuccessCallback implements VoidCallback {

    final ResultCallback callback;

    DisableRemoteCtrlSuccessCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback() {
        EsvLog.i("EsvManager", "---disableRemoteCtrl1---success---");
        if (callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0);
            }
        });
    }
}
