package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * First ride-mode step: the reply decides whether the mode code is sent.
 */
final class SetRideModeCallback implements ValueCallback {
    final EsvRideModeOptions val$options;
    final ResultCallback val$callback;

    SetRideModeCallback(final EsvRideModeOptions val$options, final ResultCallback val$callback) {
        this.val$options = val$options;
        this.val$callback = val$callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        // Only a reply of 2 lets the mode command go out; any other value, e.g. 1, ends as a
        // failure carrying that value.
        if (n == 2) {
            InmotionSdk.sendCommandWithId(this.val$options.getCode(), new SetRideModeSuccessCallback(this), new SetRideModeErrorCallback(this));
        }
        else if (this.val$callback != null) {
            EsvLog.i("EsvManager", "---setRideMode1---fail---error=" + n);
            EsvApplication.getMainHandler().post(new SetRideModeFailRunnable(this, n));
        }
    }
}
