package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;

/**
 * Result of switching the lock on before continueWithLockOn.
 */
final class EsvManager$66$1 implements ResultCallback {
    final EsvManager$66 this$0;

    EsvManager$66$1(final EsvManager$66 outer) {
        this.this$0 = outer;
    }

    @Override
    public final void onFailure(final int errorCode) {
        if (this.this$0.val$callback == null) {
            return;
        }
        // Failures are posted, unlike success, which continues on the current thread.
        EsvApplication.getMainHandler().post(new EsvManager$66$1$1(this, errorCode));
    }
    
    @Override
    public final void onSuccess(final Object o) {
        // Continues only after the lock is confirmed on.
        EsvManager.continueWithLockOn(this.this$0.val$callback);
    }
}
