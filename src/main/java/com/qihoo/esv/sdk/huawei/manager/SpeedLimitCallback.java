/*
 * Receives the speed-limit value from the SDK and posts it to the main handler, where
 * SpeedLimitRunnable caps it before reporting. Nothing is posted without a result callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class SpeedLimitCallback implements ValueCallback {
    final ResultCallback callback;

    SpeedLimitCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SpeedLimitRunnable(this, status));
        }
    }
}
