/*
 * Failure handler for reading the work mode: it logs the error code and, when a result callback
 * exists, posts WorkModeFailRunnable to deliver the code through onFailure on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class WorkModeFailCallback implements ValueCallback {

    final ResultCallback callback;

    WorkModeFailCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---getWorkMode---failed=" + errorCode);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new WorkModeFailRunnable(this, errorCode));
        }
    }
}
