/*
 * Passes the maximum-speed error code captured by MaxSpeedFailCallback to onFailure when the main
 * handler runs it.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class MaxSpeedFailRunnable implements Runnable {

    final MaxSpeedFailCallback outer;
    final Integer error;

    MaxSpeedFailRunnable(MaxSpeedFailCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
