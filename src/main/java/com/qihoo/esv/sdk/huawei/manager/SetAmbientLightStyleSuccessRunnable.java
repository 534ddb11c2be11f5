/*
 * Reports success with the command id that was sent, so a command id of 5 reaches onSuccess as
 * Integer 5.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetAmbientLightStyleSuccessRunnable implements Runnable {
    final SetAmbientLightStyleSuccessCallback outer;

    SetAmbientLightStyleSuccessRunnable(SetAmbientLightStyleSuccessCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onSuccess(Integer.valueOf(outer.outer.commandId));
    }
}
