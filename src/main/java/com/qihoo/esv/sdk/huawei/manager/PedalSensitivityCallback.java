/*
 * Success handler for reading pedal sensitivity: the value is cast to Integer, logged and handed
 * to PedalSensitivityRunnable on the main handler. When the result callback is null, handling
 * stops after the log.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class PedalSensitivityCallback implements ValueCallback {

    final ResultCallback callback;

    PedalSensitivityCallback(ResultCallback cb) {
        this.callback = cb;
    }


    @Override
    public void onCallback(Object o) {
        final Integer sensitivity = (Integer) o;
        EsvLog.i("EsvManager", "---getPedalSensitivity---sensitivity=" + sensitivity);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new PedalSensitivityRunnable(this, sensitivity));
        }
    }
}
