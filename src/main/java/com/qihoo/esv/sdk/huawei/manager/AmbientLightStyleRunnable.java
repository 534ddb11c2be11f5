/*
 * Resolves the status into a style option on the main handler and reports it through the caller's
 * callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;

final class AmbientLightStyleRunnable implements Runnable {
    final AmbientLightStyleCallback outer;
    final Integer status;

    AmbientLightStyleRunnable(AmbientLightStyleCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        // A status with no matching style gives null, and the status itself is then reported as
        // the failure code.
        EsvAmbientLightStyleOptions style = EsvManager.findAmbientLightStyle(this.status);
        if (style != null) {
            outer.callback.onSuccess(style);
        } else {
            outer.callback.onFailure(status.intValue());
        }
    }
}
