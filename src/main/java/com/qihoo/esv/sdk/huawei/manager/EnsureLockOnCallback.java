/*
 * Reads the lock state and makes sure it is ON before handing the caller's callback to
 * EsvManager.continueWithLockOn. When the state is not ON, it first switches the lock ON through
 * EnsureLockOnSwitchCallback, which continues the same way on success. Failures of the read reach
 * the caller through the main handler, and a null callback drops them.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class EnsureLockOnCallback implements ResultCallback {
    final ResultCallback callback;

    EnsureLockOnCallback(final ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(final int errorCode) {
        if (this.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                EnsureLockOnCallback.this.callback.onFailure(errorCode);
            }
        });
    }
    
    @Override
    public final void onSuccess(final Object o) {
        // Any state other than ON, including OFF, leads to the switch-on request rather than
        // continuing directly.
        if ((EsvSwitchStatusOptions)o == EsvSwitchStatusOptions.ON) {
            EsvManager.continueWithLockOn(this.callback);
        }
        else {
            EsvManager.setLockState(EsvSwitchStatusOptions.ON, new EnsureLockOnSwitchCallback(this));
        }
    }
}
