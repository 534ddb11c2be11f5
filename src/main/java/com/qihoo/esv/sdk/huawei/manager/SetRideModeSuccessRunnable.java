package com.qihoo.esv.sdk.huawei.manager;

/**
 * Reports ride-mode success on the handler's thread.
 */
final class EsvManager$7$1$1 implements Runnable {
    final EsvManager$7$1 this$1;

    EsvManager$7$1$1(final EsvManager$7$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void run() {
        // Success always carries 0, not the mode that was set.
        this.this$1.this$0.val$callback.onSuccess(0);
    }
}
