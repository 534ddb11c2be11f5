package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery that passes the status through unchanged.
 */
final class EsvManager$25$1 implements Runnable {
    final EsvManager$25 outer;
    final Integer status;

    EsvManager$25$1(EsvManager$25 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
