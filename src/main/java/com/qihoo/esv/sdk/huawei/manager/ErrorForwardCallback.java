/*
 * Forwards an SDK error code to a result callback as a failure, without logging. The code is
 * captured in ErrorForwardRunnable and posted to the main handler, and a null callback drops the
 * error.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class ErrorForwardCallback implements ValueCallback {

    final ResultCallback callback;

    ErrorForwardCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        if (callback != null) {
            EsvApplication.getMainHandler().post(new ErrorForwardRunnable(this, errorCode));
        }
    }
}
