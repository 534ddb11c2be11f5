package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Read step of setting the function state: the function bits read back are written again with
 * bit 0x10 set for ON and cleared otherwise.
 */
final class SetFunctionStateCallback implements ValueCallback {
    final EsvSwitchStatusOptions options;
    final ResultCallback callback;

    SetFunctionStateCallback(EsvSwitchStatusOptions options, ResultCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void onCallback(Object obj) {
        // A value that is not an Integer throws ClassCastException here and no write is sent.
        Integer functionBits = (Integer) obj;
        // The write is confirmed by the SDK reading the bits back; SetFunctionStateSuccessCallback and
        // SetFunctionStateErrorCallback report its outcome.
        InmotionSdk.sendCommandExtra(EsvManager.applyFlag(functionBits, options == EsvSwitchStatusOptions.ON),
                new SetFunctionStateSuccessCallback(this), new SetFunctionStateErrorCallback(this));
    }
}
