package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the serial number string on the handler's thread.
 */
final class EsvManager$69$1 implements Runnable {
    final EsvManager$69 this$0;
    final String val$value;

    EsvManager$69$1(final EsvManager$69 outer, final String val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        this.this$0.val$callback.onSuccess(this.val$value);
    }
}
