/*
 * Receives the balance point value from the device SDK as an Integer, logs it, and hands it to the
 * caller's ResultCallback by posting a BalancePointRunnable to the main handler. With a null
 * callback, only the log happens.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class BalancePointCallback implements ValueCallback {
    final ResultCallback callback;

    BalancePointCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        EsvLog.i("EsvManager", "---getBalancePoint---value = " + n);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new BalancePointRunnable(this, n));
        }
    }
}
