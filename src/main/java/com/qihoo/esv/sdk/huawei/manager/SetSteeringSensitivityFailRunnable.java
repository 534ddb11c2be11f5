/*
 * Delivers the steering-sensitivity setting error to onFailure. It relies on
 * SetSteeringSensitivityFailCallback having checked the final callback field for null before
 * posting.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class SetSteeringSensitivityFailRunnable implements Runnable {
    final SetSteeringSensitivityFailCallback outer;
    final Integer error;

    SetSteeringSensitivityFailRunnable(SetSteeringSensitivityFailCallback outer, Integer error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        outer.callback.onFailure(error);
    }
}
