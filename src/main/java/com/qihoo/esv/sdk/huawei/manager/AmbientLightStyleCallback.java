/*
 * Receives an ambient-light style status from the SDK. When a result callback was given, it posts
 * the status to the main handler, where AmbientLightStyleRunnable resolves it into a style.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class AmbientLightStyleCallback implements ValueCallback {
    final ResultCallback callback;

    AmbientLightStyleCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new AmbientLightStyleRunnable(this, status));
        }
    }
}
