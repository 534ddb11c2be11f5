/*
 * Failure handler for reading steering sensitivity: it logs the code and posts
 * SteeringSensitivityFailRunnable to the main handler, which calls onFailure with it. Nothing is
 * posted without a result callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SteeringSensitivityFailCallback implements ValueCallback {

    final ResultCallback callback;

    SteeringSensitivityFailCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---getSteeringSensitivity---fail=" + errorCode);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new SteeringSensitivityFailRunnable(this, errorCode));
        }
    }
}
