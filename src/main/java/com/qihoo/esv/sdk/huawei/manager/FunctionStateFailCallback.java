/*
 * Failure path for the function-state query. The SDK's status is logged as the error and, if a
 * result callback was given, posted to the main handler for FunctionStateFailRunnable to report.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class FunctionStateFailCallback implements ValueCallback {
    final ResultCallback callback;

    FunctionStateFailCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        EsvLog.i("EsvManager", "---getFunctionState---fail---error=" + status);
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new FunctionStateFailRunnable(this, status));
        }
    }
}
