package com.qihoo.esv.sdk.huawei.manager;

/**
 * Reports the second remote-control step's success as the fixed value 0.
 */
final class EsvManager$3$1$1 implements Runnable {
    final EsvManager$3$1 outer;

    EsvManager$3$1$1(EsvManager$3$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onSuccess(Integer.valueOf(0));
    }
}
