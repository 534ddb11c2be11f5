/*
 * Same forwarding as ErrorForwardCallback but paired with ErrorForwardRunnable2: the error is cast
 * to Integer, captured and posted to the main handler for onFailure, and nothing is posted without
 * a result callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class ErrorForwardCallback2 implements ValueCallback {

    final ResultCallback callback;

    ErrorForwardCallback2(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        if (callback != null) {
            EsvApplication.getMainHandler().post(new ErrorForwardRunnable2(this, errorCode));
        }
    }
}
