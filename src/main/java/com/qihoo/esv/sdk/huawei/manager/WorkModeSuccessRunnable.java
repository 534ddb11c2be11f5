/*
 * Final step of the work-mode read, passing the mode held by WorkModeRunnable to onSuccess.
 */
package com.qihoo.esv.sdk.huawei.manager;

final class WorkModeSuccessRunnable implements Runnable {

    final WorkModeRunnable parent;

    WorkModeSuccessRunnable(WorkModeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.callback.onSuccess(parent.mode);
    }
}
