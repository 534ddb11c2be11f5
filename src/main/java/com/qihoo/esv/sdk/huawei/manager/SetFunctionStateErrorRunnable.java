package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery for the function-state write, using the status captured when the runnable was
 * created.
 */
final class EsvManager$31$2$1 implements Runnable {
    final EsvManager$31$2 outer;
    final Integer status;

    EsvManager$31$2$1(EsvManager$31$2 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.outer.callback.onFailure(status.intValue());
    }
}
