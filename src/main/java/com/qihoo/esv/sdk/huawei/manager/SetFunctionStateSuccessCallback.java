/*
 * Runs when setting a function state succeeds. It logs the success and, when the outer
 * SetFunctionStateCallback holds a result callback, posts SetFunctionStateSuccessRunnable to the
 * main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetFunctionStateSuccessCallback implements VoidCallback {
    final SetFunctionStateCallback outer;

    SetFunctionStateSuccessCallback(SetFunctionStateCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---setFunctionState---success---");
        if (this.outer.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new SetFunctionStateSuccessRunnable(this));
    }
}
