package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery used when the first step's status does not pass the check.
 */
final class EsvManager$27$3 implements Runnable {
    final EsvManager$27 outer;
    final Integer status;

    EsvManager$27$3(EsvManager$27 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
