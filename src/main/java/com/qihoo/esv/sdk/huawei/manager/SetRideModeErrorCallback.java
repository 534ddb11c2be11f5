/*
 * Second-stage failure: when sendCommandWithId reports an error for the ride mode command, it logs
 * the code and posts SetRideModeErrorRunnable to the main handler. A null caller callback
 * suppresses both the log and the post.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetRideModeErrorCallback implements ValueCallback {
    final SetRideModeCallback outer;

    SetRideModeErrorCallback(final SetRideModeCallback outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final Integer n = (Integer) o;
        if (this.outer.callback != null) {
            EsvLog.i("EsvManager", "---setRideMode2---fail---error=" + n);
            EsvApplication.getMainHandler().post(new SetRideModeErrorRunnable(this, n));
        }
    }
}
