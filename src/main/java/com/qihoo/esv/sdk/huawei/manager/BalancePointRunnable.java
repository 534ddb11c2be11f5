package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the read balance point on the handler's thread.
 */
final class EsvManager$59$1 implements Runnable {
    final EsvManager$59 this$0;
    final Integer val$value;

    EsvManager$59$1(final EsvManager$59 outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // The boxed Integer is passed as is, so a null value reaches the caller.
        this.this$0.val$callback.onSuccess(this.val$value);
    }
}
