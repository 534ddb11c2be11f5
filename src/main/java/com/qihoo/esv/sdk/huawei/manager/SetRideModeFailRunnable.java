package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a first-step ride-mode failure on the handler's thread.
 */
final class EsvManager$7$3 implements Runnable {
    final EsvManager$7 this$0;
    final Integer val$value;

    EsvManager$7$3(final EsvManager$7 outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // The value reported is the first step's reply, not an error code from the SDK.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
