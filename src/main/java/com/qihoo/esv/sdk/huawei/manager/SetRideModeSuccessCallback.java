package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Success of the second ride-mode step, the command that carries the mode code.
 */
final class SetRideModeSuccessCallback implements VoidCallback {
    final SetRideModeCallback this$0;

    SetRideModeSuccessCallback(final SetRideModeCallback outer) {
        this.this$0 = outer;
    }

    @Override
    public final void onCallback() {
        // With no callback even the success log is skipped.
        if (this.this$0.val$callback == null) {
            return;
        }
        EsvLog.i("EsvManager", "---setRideMode2---success---" + this.this$0.val$options.getCode());
        EsvApplication.getMainHandler().post(new SetRideModeSuccessRunnable(this));
    }
}
