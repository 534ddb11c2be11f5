/*
 * Failure path for reading the speed limit. The SDK's status is handed to SpeedLimitFailRunnable
 * on the main handler and reported as an error, unless no result callback exists.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class SpeedLimitFailCallback implements ValueCallback {
    final ResultCallback callback;

    SpeedLimitFailCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SpeedLimitFailRunnable(this, status));
        }
    }
}
