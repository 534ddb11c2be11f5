/*
 * Runs on the main handler and passes the first attempt's error code, read through the parent
 * chain, to onFailure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class DisableRemoteCtrlErrorRunnable implements Runnable {

    final DisableRemoteCtrlErrorCallback parent;

    DisableRemoteCtrlErrorRunnable(DisableRemoteCtrlErrorCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.callback.onFailure(parent.error);
    }
}
