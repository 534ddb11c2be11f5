/*
 * First-stage failure handler for setting a function state. It logs fail1, while
 * AtmosphereSwitchFailCallback logs fail2 for the same operation, and posts the error code to the
 * main handler for onFailure when a result callback exists.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * 设置功能失败回调
 */
final class SetFunctionStateFailCallback implements ValueCallback {

    final ResultCallback callback;

    SetFunctionStateFailCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---setFunctionState---fail1---error=" + errorCode);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new SetFunctionStateFailRunnable(this, errorCode));
        }
    }
}
