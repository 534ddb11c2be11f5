package com.qihoo.esv.sdk.huawei.manager;

/**
 * Reports ride-mode success on the handler's thread.
 */
final class SetRideModeSuccessRunnable implements Runnable {
    final SetRideModeSuccessCallback this$1;

    SetRideModeSuccessRunnable(final SetRideModeSuccessCallback outer) {
        this.this$1 = outer;
    }

    @Override
    public final void run() {
        // Success always carries 0, not the mode that was set.
        this.this$1.this$0.val$callback.onSuccess(0);
    }
}
