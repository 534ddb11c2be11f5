/*
 * On a successful function-state write, logs it and, when the enclosing AtmosphereSwitchCallback
 * holds a callback, posts onSuccess to the main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * 设置功能状态 success回调
 */
final class AtmosphereSwitchSuccessCallback implements VoidCallback {

    final AtmosphereSwitchCallback outer;

    AtmosphereSwitchSuccessCallback(AtmosphereSwitchCallback callback) {
        outer = callback;
    }

    @Override
    public void onCallback() {
        EsvLog.i("EsvManager", "---setFunctionState---success---");
        // With no callback, only the log line is written.
        if (outer.callback == null) {
            return;
        }
        // 0 is reported since the write returns no value.
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                outer.callback.onSuccess(0);
            }
        });
    }
}
