package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Value callback that forwards the status through the posted handler without logging.
 */
final class EsvManager$19 implements ValueCallback {
    final ResultCallback callback;

    EsvManager$19(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        // With no callback, the value is dropped.
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new EsvManager$19$1(this, status));
        }
    }
}
