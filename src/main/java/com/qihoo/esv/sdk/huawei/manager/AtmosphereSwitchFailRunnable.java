/*
 * Runnable that reports a failed atmosphere-switch write, passing the error code unchanged to the
 * callback held two levels out.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class AtmosphereSwitchFailRunnable implements Runnable {

    final AtmosphereSwitchFailCallback outer;
    final Integer error;

    AtmosphereSwitchFailRunnable(AtmosphereSwitchFailCallback callback, Integer err) {
        outer = callback;
        error = err;
    }

    @Override
    public void run() {
        outer.outer.callback.onFailure(error);
    }
}
