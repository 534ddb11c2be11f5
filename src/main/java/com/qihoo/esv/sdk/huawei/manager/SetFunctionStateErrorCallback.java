/*
 * Logs the failure status of the function-state write and, if the SetFunctionStateCallback that
 * issued it holds a callback, posts the status to the main handler through
 * SetFunctionStateErrorRunnable.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Failure callback for writing the function state.
 */
final class SetFunctionStateErrorCallback implements ValueCallback {
    final SetFunctionStateCallback outer;

    SetFunctionStateErrorCallback(SetFunctionStateCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        EsvLog.i("EsvManager", "---setFunctionState---fail2---error=" + status);
        // With no callback, only the log line is written.
        if (this.outer.callback != null) {
            EsvApplication.getMainHandler().post(new SetFunctionStateErrorRunnable(this, status));
        }
    }
}
