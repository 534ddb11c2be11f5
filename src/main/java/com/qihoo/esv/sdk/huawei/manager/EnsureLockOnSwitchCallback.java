package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Result of switching the lock on before continueWithLockOn.
 */
final class EnsureLockOnSwitchCallback implements ResultCallback {
    final EnsureLockOnCallback this$0;

    EnsureLockOnSwitchCallback(final EnsureLockOnCallback outer) {
        this.this$0 = outer;
    }

    @Override
    public final void onFailure(final int errorCode) {
        if (this.this$0.val$callback == null) {
            return;
        }
        // Failures are posted, unlike success, which continues on the current thread.
        EsvApplication.getMainHandler().post(new EnsureLockOnFailRunnable(this, errorCode));
    }
    
    @Override
    public final void onSuccess(final Object o) {
        // Continues only after the lock is confirmed on.
        EsvManager.continueWithLockOn(this.this$0.val$callback);
    }
}
