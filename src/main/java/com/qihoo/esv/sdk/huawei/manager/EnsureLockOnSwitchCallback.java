/*
 * Handles the reply to switching the lock ON. Success continues with EsvManager.continueWithLockOn
 * using the original caller's callback; failure posts EnsureLockOnFailRunnable to the main handler
 * unless that callback is null.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;

final class EnsureLockOnSwitchCallback implements ResultCallback {
    final EnsureLockOnCallback outer;

    EnsureLockOnSwitchCallback(final EnsureLockOnCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onFailure(final int errorCode) {
        if (this.outer.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new EnsureLockOnFailRunnable(this, errorCode));
    }
    
    @Override
    public final void onSuccess(final Object o) {
        EsvManager.continueWithLockOn(this.outer.callback);
    }
}
