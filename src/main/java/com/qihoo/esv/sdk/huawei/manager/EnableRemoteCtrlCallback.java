/*
 * First step of enabling remote control. The SDK's status is checked with EsvManager.isStateTwo;
 * on a pass, a work-mode request is sent as the second step. Otherwise the status is logged and
 * reported as a failure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class EnableRemoteCtrlCallback implements ValueCallback {
    final ResultCallback callback;

    EnableRemoteCtrlCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (EsvManager.isStateTwo(status)) {
            // The work-mode reply itself completes the step; its value is not looked at.
            EnableRemoteCtrlVoidCallback done = new EnableRemoteCtrlVoidCallback(this);
            // The first-step status is kept in the error callback, so a failure of the second step
            // reports that same code.
            InmotionSdk.requestWorkModeWithCallback(mode -> done.onCallback(), new EnableRemoteCtrlErrorCallback(this, status));
            return;
        }
        EsvLog.i("EsvManager", "---enableRemoteCtrl1---errorCode---" + status);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new EnableRemoteCtrlFailRunnable(this, status));
        }
    }
}
