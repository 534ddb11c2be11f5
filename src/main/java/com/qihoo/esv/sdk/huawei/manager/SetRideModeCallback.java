/*
 * First stage of setting the ride mode. It receives an Integer reply from the SDK and, only when
 * the reply is 2, sends the chosen mode's code with sendCommandWithId, whose outcome the success
 * and error callbacks report. Any other reply is logged and posted as a failure.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetRideModeCallback implements ValueCallback {
    final EsvRideModeOptions options;
    final ResultCallback callback;

    SetRideModeCallback(final EsvRideModeOptions options, final ResultCallback callback) {
        this.options = options;
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        // The second stage depends on this check, so a reply of 3 or 0 never sends the mode code
        // and that reply itself becomes the caller's error code.
        if (n == 2) {
            InmotionSdk.sendCommandWithId(this.options.getCode(), new SetRideModeSuccessCallback(this), new SetRideModeErrorCallback(this));
        }
        else if (this.callback != null) {
            EsvLog.i("EsvManager", "---setRideMode1---fail---error=" + n);
            EsvApplication.getMainHandler().post(new SetRideModeFailRunnable(this, n));
        }
    }
}
