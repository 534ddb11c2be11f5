/*
 * Runs from the main handler and reports success to the caller with the value 0, autoboxed to
 * Integer.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetRideModeSuccessRunnable implements Runnable {
    final SetRideModeSuccessCallback outer;

    SetRideModeSuccessRunnable(final SetRideModeSuccessCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.outer.callback.onSuccess(0);
    }
}
