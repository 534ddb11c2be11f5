/*
 * Reports success with 0 for the retried disable, reaching the result callback through
 * DisableRemoteCtrlVoidCallback and then DisableRemoteCtrlCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class DisableRemoteCtrlSuccessRunnable implements Runnable {

    final DisableRemoteCtrlVoidCallback parent;

    DisableRemoteCtrlSuccessRunnable(DisableRemoteCtrlVoidCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.callback.onSuccess(0);
    }
}
