/*
 * Reports a first-step status rejected by EsvManager.isStateTwo to the caller's onFailure on the
 * main handler.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetAmbientLightStyleFailRunnable implements Runnable {
    final SetAmbientLightStyleCallback outer;
    final Integer status;

    SetAmbientLightStyleFailRunnable(SetAmbientLightStyleCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
