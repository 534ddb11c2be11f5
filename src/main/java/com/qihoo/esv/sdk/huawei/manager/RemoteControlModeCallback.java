/*
 * Receives the device's current WorkMode, logs whether it equals REMOTE_CONTROL, and posts a
 * RemoteControlModeRunnable carrying the full WorkMode to the main handler. With a null callback,
 * only the log happens.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class RemoteControlModeCallback implements ValueCallback {
    final ResultCallback callback;

    RemoteControlModeCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onCallback(Object obj) {
        WorkMode workMode = (WorkMode) obj;
        // Only the boolean comparison is logged, so every mode other than REMOTE_CONTROL shows as
        // false in the log.
        EsvLog.i("EsvManager", new StringBuilder("---getRemoteControlMode---success---status=").append(workMode == WorkMode.REMOTE_CONTROL).toString());
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new RemoteControlModeRunnable(this, workMode));
        }
    }
}
