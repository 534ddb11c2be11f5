/*
 * Reports the captured pedal sensitivity through onSuccess. The callback is not checked again
 * because PedalSensitivityCallback posts only when it is non-null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class PedalSensitivityRunnable implements Runnable {

    final PedalSensitivityCallback outer;
    final Integer sensitivity;

    PedalSensitivityRunnable(PedalSensitivityCallback outer, Integer sensitivity) {
        this.outer = outer;
        this.sensitivity = sensitivity;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(sensitivity);
    }
}
