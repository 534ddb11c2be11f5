package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;

/**
 * Converts the status into an ambient light style, reporting failure when no style matches.
 */
final class EsvManager$24$1 implements Runnable {
    final EsvManager$24 outer;
    final Integer status;

    EsvManager$24$1(EsvManager$24 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        EsvAmbientLightStyleOptions style = EsvManager.findAmbientLightStyle(this.status);
        if (style != null) {
            outer.callback.onSuccess(style);
        } else {
            // On failure the raw status is reported so the caller can see the unmapped value.
            outer.callback.onFailure(status.intValue());
        }
    }
}
