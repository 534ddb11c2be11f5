/*
 * Hands the steering-sensitivity read error captured by SteeringSensitivityFailCallback to
 * onFailure when the main handler runs it.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SteeringSensitivityFailRunnable implements Runnable {
    final SteeringSensitivityFailCallback outer;
    final Integer error;

    SteeringSensitivityFailRunnable(SteeringSensitivityFailCallback outer, Integer error) {
        this.outer = outer;
        this.error = error;
    }


    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
