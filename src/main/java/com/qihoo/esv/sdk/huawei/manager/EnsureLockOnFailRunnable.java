package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the failure to switch the lock on, on the handler's thread.
 */
final class EnsureLockOnFailRunnable implements Runnable {
    final EnsureLockOnSwitchCallback this$1;
    final int val$errorCode;

    EnsureLockOnFailRunnable(final EnsureLockOnSwitchCallback outer, final int val$errorCode) {
        this.this$1 = outer;
        this.val$errorCode = val$errorCode;
    }
    
    @Override
    public final void run() {
        this.this$1.this$0.val$callback.onFailure(this.val$errorCode);
    }
}
