package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Success callback for reading the headlight state; it logs the raw status and hands matching to a
 * posted runnable.
 */
final class HeadLightCallback implements ValueCallback {
    final ResultCallback callback;

    HeadLightCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        // A value that is not an Integer throws ClassCastException. A null status is logged as
        // "null" and fails only in HeadLightRunnable's unboxing.
        Integer status = (Integer) obj;
        EsvLog.i("EsvManager", "---getLightState---success---status=" + status);
        if (this.callback != null) {
            // The result is delivered through the handler from EsvApplication.getMainHandler(), so the caller's
            // callback never runs on the SDK's calling thread.
            EsvApplication.getMainHandler().post(new HeadLightRunnable(this, status));
        }
    }
}
