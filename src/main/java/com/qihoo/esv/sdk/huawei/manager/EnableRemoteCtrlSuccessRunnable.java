/*
 * Final step of enabling remote control: reports success with the fixed value 0 to the caller,
 * reached through two outer references.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class EnableRemoteCtrlSuccessRunnable implements Runnable {
    final EnableRemoteCtrlVoidCallback outer;

    EnableRemoteCtrlSuccessRunnable(EnableRemoteCtrlVoidCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onSuccess(Integer.valueOf(0));
    }
}
