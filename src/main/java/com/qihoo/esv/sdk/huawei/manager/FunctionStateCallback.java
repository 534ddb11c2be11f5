/*
 * Receives a function-state bit field from the SDK and logs whether it counts as ON or OFF. It
 * then posts FunctionStateRunnable, which delivers that same verdict on the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class FunctionStateCallback implements ValueCallback {
    final ResultCallback callback;

    FunctionStateCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer status = (Integer) obj;
        // ON needs every bit of EsvManager.functionStateFlag set. With a flag of 0b0110, status
        // 0b0111 gives ON and 0b0100 gives OFF.
        EsvLog.i("EsvManager", "---getFunctionState---success---" + (EsvManager.functionStateFlag == (status.intValue() & EsvManager.functionStateFlag) ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF));
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new FunctionStateRunnable(this, status));
        }
    }
}
