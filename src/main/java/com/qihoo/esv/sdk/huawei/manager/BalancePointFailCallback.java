/*
 * Failure side of the balance point read. It casts the SDK error to Integer and logs a fixed
 * message that leaves out the code. Unless the caller's callback is null, it posts a
 * BalancePointFailRunnable so that onFailure runs through the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class BalancePointFailCallback implements ValueCallback {
    final ResultCallback callback;

    BalancePointFailCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---getBalancePoint---fail");
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new BalancePointFailRunnable(this, n));
        }
    }
}
