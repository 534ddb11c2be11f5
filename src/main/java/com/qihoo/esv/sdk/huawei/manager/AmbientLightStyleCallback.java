package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Value callback that defers mapping the style to the posted runnable.
 */
final class EsvManager$24 implements ValueCallback {
    final ResultCallback callback;

    EsvManager$24(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        // A null callback skips both the mapping and the report.
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new EsvManager$24$1(this, status));
        }
    }
}
