/*
 * Failure path for the ambient-light style query. The SDK's status is posted to the main handler
 * and reported unchanged through onFailure by AmbientLightStyleFailRunnable; nothing is posted
 * without a callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class AmbientLightStyleFailCallback implements ValueCallback {
    final ResultCallback callback;

    AmbientLightStyleFailCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new AmbientLightStyleFailRunnable(this, status));
        }
    }
}
