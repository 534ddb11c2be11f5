package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a failure code on the handler's thread.
 */
final class EsvManager$61$1 implements Runnable {
    final EsvManager$61 this$0;
    final Integer val$value;

    EsvManager$61$1(final EsvManager$61 outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // Unboxing throws if the SDK passed a null code.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
