/*
 * Failure handler for setting the balance point. It logs a fixed message without the error code
 * and, unless the caller's callback is null, posts SetBalancePointFailRunnable so that onFailure
 * runs through the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetBalancePointFailCallback implements ValueCallback {
    final ResultCallback callback;

    SetBalancePointFailCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---setBalancePoint---fail");
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SetBalancePointFailRunnable(this, n));
        }
    }
}
