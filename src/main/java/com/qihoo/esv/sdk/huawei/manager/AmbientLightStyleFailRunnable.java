/*
 * Runs on the main handler and passes the stored status to the caller's onFailure as a plain int.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class AmbientLightStyleFailRunnable implements Runnable {
    final AmbientLightStyleFailCallback outer;
    final Integer status;

    AmbientLightStyleFailRunnable(AmbientLightStyleFailCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
