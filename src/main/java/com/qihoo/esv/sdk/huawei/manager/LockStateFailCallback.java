/*
 * Failure handler for setting the lock state: it logs a fixed message that leaves out the code,
 * then posts LockStateFailRunnable with the code to the main handler if a result callback was
 * supplied.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class LockStateFailCallback implements ValueCallback {

    final ResultCallback callback;

    LockStateFailCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---setLockState---failed");
        if (callback != null) {
            EsvApplication.getMainHandler().post(new LockStateFailRunnable(this, errorCode));
        }
    }
}
