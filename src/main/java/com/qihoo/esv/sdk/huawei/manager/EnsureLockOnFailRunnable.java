/*
 * Posted when switching the lock ON fails; it delivers the error code to the caller's callback,
 * reached through EnsureLockOnSwitchCallback and then EnsureLockOnCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class EnsureLockOnFailRunnable implements Runnable {
    final EnsureLockOnSwitchCallback outer;
    final int errorCode;

    EnsureLockOnFailRunnable(final EnsureLockOnSwitchCallback outer, final int errorCode) {
        this.outer = outer;
        this.errorCode = errorCode;
    }
    
    @Override
    public final void run() {
        this.outer.outer.callback.onFailure(this.errorCode);
    }
}
