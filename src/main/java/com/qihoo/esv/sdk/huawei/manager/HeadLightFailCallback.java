/*
 * Failure path for the head-light query. It logs the SDK's status and posts it to the main
 * handler, where HeadLightFailRunnable passes it to onFailure; nothing is posted without a result
 * callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class HeadLightFailCallback implements ValueCallback {
    final ResultCallback callback;

    HeadLightFailCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        EsvLog.i("EsvManager", "---getLightState---fail---status=" + status + "---error=" + status);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new HeadLightFailRunnable(this, status));
        }
    }
}
