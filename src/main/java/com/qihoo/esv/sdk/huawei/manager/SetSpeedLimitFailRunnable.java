package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery that passes the status through unchanged.
 */
final class EsvManager$22$1 implements Runnable {
    final EsvManager$22 outer;
    final Integer status;

    EsvManager$22$1(EsvManager$22 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
