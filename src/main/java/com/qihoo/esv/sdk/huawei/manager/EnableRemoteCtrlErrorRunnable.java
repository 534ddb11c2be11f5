/*
 * Reaches the caller's callback through the error callback's outer reference and reports the
 * first-step status as a failure.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class EnableRemoteCtrlErrorRunnable implements Runnable {
    final EnableRemoteCtrlErrorCallback outer;

    EnableRemoteCtrlErrorRunnable(EnableRemoteCtrlErrorCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onFailure(outer.status.intValue());
    }
}
