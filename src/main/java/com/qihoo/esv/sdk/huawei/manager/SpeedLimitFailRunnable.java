package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery that passes the status through unchanged.
 */
final class EsvManager$20$1 implements Runnable {
    final EsvManager$20 outer;
    final Integer status;

    EsvManager$20$1(EsvManager$20 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
