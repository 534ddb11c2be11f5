package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a first-step ride-mode failure on the handler's thread.
 */
final class SetRideModeFailRunnable implements Runnable {
    final SetRideModeCallback this$0;
    final Integer val$value;

    SetRideModeFailRunnable(final SetRideModeCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // The value reported is the first step's reply, not an error code from the SDK.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
