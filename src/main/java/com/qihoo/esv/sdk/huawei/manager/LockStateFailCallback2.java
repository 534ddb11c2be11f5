/*
 * Behaves like LockStateFailCallback and writes the same log text, but is paired with
 * LockStateFailRunnable2. The error code reaches onFailure on the main handler only when the
 * result callback is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class LockStateFailCallback2 implements ValueCallback {

    final ResultCallback callback;

    LockStateFailCallback2(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---setLockState---failed");
        if (callback != null) {
            EsvApplication.getMainHandler().post(new LockStateFailRunnable2(this, errorCode));
        }
    }
}
