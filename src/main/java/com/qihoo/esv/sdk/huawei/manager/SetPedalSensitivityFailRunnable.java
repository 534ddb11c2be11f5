package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers a pedal-sensitivity write failure code on the handler's thread.
 */
final class SetPedalSensitivityFailRunnable implements Runnable {
    final SetPedalSensitivityFailCallback this$0;
    final Integer val$value;

    SetPedalSensitivityFailRunnable(final SetPedalSensitivityFailCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // Unboxing throws if the SDK passed a null code.
        this.this$0.val$callback.onFailure((int)this.val$value);
    }
}
