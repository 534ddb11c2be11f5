package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;

/**
 * Maps the reply code to a ride mode on the handler's thread.
 */
final class RideModeRunnable implements Runnable {
    final RideModeCallback this$0;
    final Integer val$value;

    RideModeRunnable(final RideModeCallback outer, final Integer val$value) {
        this.this$0 = outer;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        // An unmatched code calls nothing, so the caller never hears back; duplicate codes would
        // call it once for each match.
        for (final EsvRideModeOptions option : EsvRideModeOptions.values()) {
            if (option.getCode() == (int)this.val$value) {
                this.this$0.callback.onSuccess(option);
            }
        }
    }
}
