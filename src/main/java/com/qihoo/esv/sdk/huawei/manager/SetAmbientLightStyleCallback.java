package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Two-step style setter: the priority command is sent only when the first status passes the check.
 */
final class EsvManager$27 implements ValueCallback {
    final int commandId;
    final ResultCallback callback;

    EsvManager$27(int commandId, ResultCallback callback) {
        this.commandId = commandId;
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        // If the check fails, the command is never sent and the status goes to onFailure.
        if (EsvManager.isStateTwo(status)) {
            InmotionSdk.sendCommandPriority(commandId, new EsvManager$27$1(this), new EsvManager$27$2(this, status));
            return;
        }
        EsvLog.i("EsvManager", "---setAtmosphereLightStyle1---errorCode=" + status);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new EsvManager$27$3(this, status));
        }
    }
}
