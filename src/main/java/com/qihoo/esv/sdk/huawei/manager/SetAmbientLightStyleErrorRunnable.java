package com.qihoo.esv.sdk.huawei.manager;

/**
 * Reports the status captured from the first step, not the second step's value.
 */
final class EsvManager$27$2$1 implements Runnable {
    final EsvManager$27$2 outer;

    EsvManager$27$2$1(EsvManager$27$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onFailure(outer.status.intValue());
    }
}
