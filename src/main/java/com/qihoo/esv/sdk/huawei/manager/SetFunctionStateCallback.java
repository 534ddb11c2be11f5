package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Read step of setting the function state: the function bits read back are written again with
 * bit 0x10 set for ON and cleared otherwise.
 */
final class EsvManager$31 implements ValueCallback {
    final EsvSwitchStatusOptions options;
    final ResultCallback callback;

    EsvManager$31(EsvSwitchStatusOptions options, ResultCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        Integer functionBits = (Integer) obj;
        // The write is confirmed by the SDK reading the bits back; $31$1 and $31$2 report its
        // outcome.
        InmotionSdk.sendCommandExtra(EsvManager.applyFlag(functionBits, options == EsvSwitchStatusOptions.ON),
                new EsvManager$31$1(this), new EsvManager$31$2(this));
    }
}
