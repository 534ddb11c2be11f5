package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a second-step ride-mode failure on the handler's thread.
 */
final class SetRideModeErrorRunnable implements Runnable {
    final SetRideModeErrorCallback this$1;
    final Integer val$value;

    SetRideModeErrorRunnable(final SetRideModeErrorCallback outer, final Integer val$value) {
        this.this$1 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // Unboxing throws if the SDK passed a null code.
        this.this$1.this$0.val$callback.onFailure((int)this.val$value);
    }
}
