package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a failure code on the handler's thread.
 */
final class SilentFailRunnable implements Runnable {
    final SilentFailCallback this$0;
    final Integer val$value;

    SilentFailRunnable(final SilentFailCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // Unboxing throws if the SDK passed a null code.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
