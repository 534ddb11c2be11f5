/*
 * Error handler for the first attempt to disable remote control. Depending on the error code, it
 * either retries with a second SDK request or reports the failure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class DisableRemoteCtrlCallback implements ValueCallback {

    final ResultCallback callback;

    DisableRemoteCtrlCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        // 根据错误码决定是否换另一种方式再次关闭遥控
        if (EsvManager.shouldRetryDisableRemoteCtrl(errorCode)) {
            DisableRemoteCtrlVoidCallback done = new DisableRemoteCtrlVoidCallback(this);
            // The integer the retry returns is ignored. Success of the retry alone is reported,
            // through DisableRemoteCtrlVoidCallback. Its failure goes to
            // DisableRemoteCtrlErrorCallback together with this first error code.
            InmotionSdk.requestIntegerWithCallback(value -> done.onCallback(), new DisableRemoteCtrlErrorCallback(this, errorCode));
        } else {
            EsvLog.i("EsvManager", "---disableRemoteCtr1---errorCode=" + errorCode);
            if (callback != null) {
                EsvApplication.getMainHandler().post(new DisableRemoteCtrlFailRunnable(this, errorCode));
            }
        }
    }
}
