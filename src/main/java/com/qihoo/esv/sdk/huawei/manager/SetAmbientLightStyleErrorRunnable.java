/*
 * Reports the saved first-step status to the caller's onFailure, reached through the error
 * callback's outer reference.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetAmbientLightStyleErrorRunnable implements Runnable {
    final SetAmbientLightStyleErrorCallback outer;

    SetAmbientLightStyleErrorRunnable(SetAmbientLightStyleErrorCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onFailure(outer.status.intValue());
    }
}
