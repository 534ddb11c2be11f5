package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery that passes the status through unchanged.
 */
final class EsvManager$29$1 implements Runnable {
    final EsvManager$29 outer;
    final Integer status;

    EsvManager$29$1(EsvManager$29 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
