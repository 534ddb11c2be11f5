package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Value callback that posts the status to the failure path; nothing is logged.
 */
final class EsvManager$25 implements ValueCallback {
    final ResultCallback callback;

    EsvManager$25(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new EsvManager$25$1(this, status));
        }
    }
}
