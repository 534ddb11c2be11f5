package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a pedal-sensitivity read failure code on the handler's thread.
 */
final class PedalSensitivityFailRunnable implements Runnable {
    final PedalSensitivityFailCallback this$0;
    final Integer val$value;

    PedalSensitivityFailRunnable(final PedalSensitivityFailCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // Unboxing throws if the SDK passed a null code.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
