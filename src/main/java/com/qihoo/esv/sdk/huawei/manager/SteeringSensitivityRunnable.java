/*
 * Delivers the steering sensitivity captured by SteeringSensitivityCallback through onSuccess. The
 * value is null if the SDK supplied null.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SteeringSensitivityRunnable implements Runnable {
    final SteeringSensitivityCallback outer;
    final Integer sensitivity;

    SteeringSensitivityRunnable(SteeringSensitivityCallback outer, Integer sensitivity) {
        this.outer = outer;
        this.sensitivity = sensitivity;
    }

    @Override
    public void run() {
        outer.callback.onSuccess(sensitivity);
    }
}
