/*
 * First step of setting an ambient-light style. When EsvManager.isStateTwo accepts the SDK's
 * status, commandId is sent with InmotionSdk.sendCommandPriority; otherwise the status is logged
 * and reported as a failure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetAmbientLightStyleCallback implements ValueCallback {
    final int commandId;
    final ResultCallback callback;

    SetAmbientLightStyleCallback(int commandId, ResultCallback callback) {
        this.commandId = commandId;
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (EsvManager.isStateTwo(status)) {
            // The first-step status travels with the error callback, so a failed command reports
            // that code instead of the command's own error value.
            InmotionSdk.sendCommandPriority(commandId, new SetAmbientLightStyleSuccessCallback(this), new SetAmbientLightStyleErrorCallback(this, status));
            return;
        }
        EsvLog.i("EsvManager", "---setAtmosphereLightStyle1---errorCode=" + status);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new SetAmbientLightStyleFailRunnable(this, status));
        }
    }
}
