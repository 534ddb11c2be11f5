/*
 * Failure side of getSn. It casts the SDK error to Integer and, only when a caller callback
 * exists, posts SnFailRunnable to the main handler and logs a fixed message without the code.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SnFailCallback implements ValueCallback {
    final ResultCallback callback;

    SnFailCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SnFailRunnable(this, n));
            EsvLog.i("EsvManager", "---getSn---fail---");
        }
    }
}
