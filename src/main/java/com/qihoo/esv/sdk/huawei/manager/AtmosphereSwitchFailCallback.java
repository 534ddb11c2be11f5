/*
 * Failure handler for the command sent by AtmosphereSwitchCallback: it logs the error code and,
 * when a result callback exists, posts a runnable carrying that code to the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * 设置功能状态 fail回调
 */
final class AtmosphereSwitchFailCallback implements ValueCallback {

    final AtmosphereSwitchCallback outer;

    AtmosphereSwitchFailCallback(AtmosphereSwitchCallback callback) {
        outer = callback;
    }

    @Override
    public void onCallback(Object error) {
        final Integer errorCode = (Integer) error;
        EsvLog.i("EsvManager", "---setFunctionState---fail2---error=" + errorCode);
        // The result callback is read from the outer instance; when it is null, the error is only
        // logged.
        if (outer.callback != null) {
            EsvApplication.getMainHandler().post(new AtmosphereSwitchFailRunnable(this, errorCode));
        }
    }
}
