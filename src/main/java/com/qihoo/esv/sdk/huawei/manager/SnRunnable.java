package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the serial number string on the handler's thread.
 */
final class SnRunnable implements Runnable {
    final SnCallback this$0;
    final String val$value;

    SnRunnable(final SnCallback outer, final String val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        this.this$0.val$callback.onSuccess(this.val$value);
    }
}
