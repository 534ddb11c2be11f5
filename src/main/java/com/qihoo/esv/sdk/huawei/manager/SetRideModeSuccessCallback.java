/*
 * Handles a successful ride mode command. It returns early when the caller gave no callback;
 * otherwise it logs the applied mode code and posts SetRideModeSuccessRunnable to the main
 * handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetRideModeSuccessCallback implements VoidCallback {
    final SetRideModeCallback outer;

    SetRideModeSuccessCallback(final SetRideModeCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        if (this.outer.callback == null) {
            return;
        }
        EsvLog.i("EsvManager", "---setRideMode2---success---" + this.outer.options.getCode());
        EsvApplication.getMainHandler().post(new SetRideModeSuccessRunnable(this));
    }
}
