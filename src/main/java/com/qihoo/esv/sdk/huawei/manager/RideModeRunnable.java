/*
 * Maps a ride mode code to its EsvRideModeOptions constant by scanning all values and passing each
 * match to the caller's onSuccess. A code with no matching option produces no callback at all.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;

final class RideModeRunnable implements Runnable {
    final RideModeCallback outer;
    final Integer code;

    RideModeRunnable(final RideModeCallback outer, final Integer code) {
        this.outer = outer;
        this.code = code;
    }
    
    @Override
    public final void run() {
        for (final EsvRideModeOptions option : EsvRideModeOptions.values()) {
            if (option.getCode() == this.code) {
                this.outer.callback.onSuccess(option);
            }
        }
    }
}
