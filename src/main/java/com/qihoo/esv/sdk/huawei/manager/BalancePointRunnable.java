package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the read balance point on the handler's thread.
 */
final class BalancePointRunnable implements Runnable {
    final BalancePointCallback this$0;
    final Integer val$value;

    BalancePointRunnable(final BalancePointCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // The boxed Integer is passed as is, so a null value reaches the caller.
        this.this$0.val$callback.onSuccess(this.val$value);
    }
}
