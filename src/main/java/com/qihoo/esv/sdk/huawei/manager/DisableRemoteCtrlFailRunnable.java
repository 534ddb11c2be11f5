/*
 * Passes a disable-remote-control error code that was not retried to onFailure. It is posted only
 * after DisableRemoteCtrlCallback has found its result callback non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class DisableRemoteCtrlFailRunnable implements Runnable {

    final DisableRemoteCtrlCallback outer;
    final Integer error;

    DisableRemoteCtrlFailRunnable(DisableRemoteCtrlCallback outer, Integer error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
