/*
 * Generic failure handler that writes no log. It casts the SDK error to Integer and, only when a
 * caller callback exists, posts SilentFailRunnable so that onFailure runs through the main
 * handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class SilentFailCallback implements ValueCallback {
    final ResultCallback callback;

    SilentFailCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SilentFailRunnable(this, n));
        }
    }
}
