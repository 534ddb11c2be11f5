/*
 * Receives the work mode read from the vehicle, logs whether it is remote control, and posts it to
 * the main handler for the result callback when one was given.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class WorkModeSwitchCallback implements ValueCallback {

    final ResultCallback callback;

    WorkModeSwitchCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCallback(Object o) {
        // A null value stays null, and the log then shows false.
        final WorkMode workMode = (WorkMode) o;
        EsvLog.i("EsvManager", "---getRemoteControlMode---success---status=" + (workMode == WorkMode.REMOTE_CONTROL));
        if (callback != null) {
            // WorkModeSwitchRunnable maps the mode to ON or OFF on the app handler thread.
            EsvApplication.getMainHandler().post(new WorkModeSwitchRunnable(this, workMode));
        }
    }
}
