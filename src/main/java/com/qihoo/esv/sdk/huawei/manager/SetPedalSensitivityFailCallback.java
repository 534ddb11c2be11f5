/*
 * Failure handler for setting pedal sensitivity. It logs the SDK error code and, if the caller
 * supplied a callback, posts SetPedalSensitivityFailRunnable so the failure is delivered through
 * the main handler. A null callback ends after logging.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetPedalSensitivityFailCallback implements ValueCallback {
    final ResultCallback callback;

    SetPedalSensitivityFailCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---setPedalSensitivity---fail=" + n);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SetPedalSensitivityFailRunnable(this, n));
        }
    }
}
