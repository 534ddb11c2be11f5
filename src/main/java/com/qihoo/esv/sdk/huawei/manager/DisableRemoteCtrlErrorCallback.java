/*
 * Failure handler for the retry issued by DisableRemoteCtrlCallback: it logs and reports the error
 * code saved from the first attempt, held in the error field.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class DisableRemoteCtrlErrorCallback implements ValueCallback {

    final DisableRemoteCtrlCallback outer;
    final Integer error;

    DisableRemoteCtrlErrorCallback(DisableRemoteCtrlCallback outer, Integer error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void onCallback(Object e) {
        // 上报的是第一次关闭时的错误码
        EsvLog.i("EsvManager", "---disableRemoteCtr2---errorCode=" + error);
        // The retry's own error argument e is dropped, and a null result callback means the error
        // is only logged.
        if (outer.callback != null) {
            EsvApplication.getMainHandler().post(new DisableRemoteCtrlErrorRunnable(this));
        }
    }
}
