package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery used when the first step's status does not pass the check.
 */
final class EsvManager$3$3 implements Runnable {
    final EsvManager$3 outer;
    final Integer status;

    EsvManager$3$3(EsvManager$3 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
