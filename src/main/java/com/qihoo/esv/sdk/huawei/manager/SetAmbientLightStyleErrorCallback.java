/*
 * Error callback of the priority command that applies the style. It discards the SDK's value, logs
 * the saved first-step status and, if a result callback exists, posts
 * SetAmbientLightStyleErrorRunnable to report that status.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SetAmbientLightStyleErrorCallback implements ValueCallback {
    final SetAmbientLightStyleCallback outer;
    final Integer status;

    SetAmbientLightStyleErrorCallback(SetAmbientLightStyleCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void onCallback(Object obj) {
        EsvLog.i("EsvManager", "---setAtmosphereLightStyle2---errorCode=" + this.status);
        if (this.outer.callback != null) {
            EsvApplication.getMainHandler().post(new SetAmbientLightStyleErrorRunnable(this));
        }
    }
}
