/*
 * Delivers the speed captured by MaxSpeedCallback to onSuccess. A null value from the SDK passes
 * through the cast unchanged.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class MaxSpeedRunnable implements Runnable {
    final MaxSpeedCallback outer;
    final Integer speed;

    MaxSpeedRunnable(MaxSpeedCallback outer, Integer speed) {
        this.outer = outer;
        this.speed = speed;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(speed);
    }
}
