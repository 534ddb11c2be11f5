/*
 * Runs when the priority command succeeds. It logs the success and, unless no result callback was
 * given, posts SetAmbientLightStyleSuccessRunnable to the main handler to report the command id.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.VoidCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetAmbientLightStyleSuccessCallback implements VoidCallback {
    final SetAmbientLightStyleCallback outer;

    SetAmbientLightStyleSuccessCallback(SetAmbientLightStyleCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCallback() {
        EsvLog.i("EsvManager", "---setAtmosphereLightStyle2---success");
        if (this.outer.callback == null) {
            return;
        }
        EsvApplication.getMainHandler().post(new SetAmbientLightStyleSuccessRunnable(this));
    }
}
