/*
 * Success handler for reading steering sensitivity: the value is cast to Integer, logged and
 * posted inside SteeringSensitivityRunnable for onSuccess. When the result callback is null, only
 * the log remains.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SteeringSensitivityCallback implements ValueCallback {

    final ResultCallback callback;

    SteeringSensitivityCallback(ResultCallback cb) {
        this.callback = cb;
    }


    @Override
    public void onCallback(Object o) {
        final Integer sensitivity = (Integer) o;
        EsvLog.i("EsvManager", "---getSteeringSensitivity---sensitivity=" + sensitivity);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new SteeringSensitivityRunnable(this, sensitivity));
        }
    }
}
