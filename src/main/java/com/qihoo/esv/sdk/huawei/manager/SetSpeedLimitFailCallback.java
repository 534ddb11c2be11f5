/*
 * Failure path for setting the speed limit. The SDK's status is posted to the main handler for
 * SetSpeedLimitFailRunnable to report, and it is dropped when no result callback exists.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class SetSpeedLimitFailCallback implements ValueCallback {
    final ResultCallback callback;

    SetSpeedLimitFailCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SetSpeedLimitFailRunnable(this, status));
        }
    }
}
