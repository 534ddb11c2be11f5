/*
 * Reports the set-function-state success to the caller with the fixed value 0 rather than any
 * state.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetFunctionStateSuccessRunnable implements Runnable {
    final SetFunctionStateSuccessCallback outer;

    SetFunctionStateSuccessRunnable(SetFunctionStateSuccessCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onSuccess(Integer.valueOf(0));
    }
}
