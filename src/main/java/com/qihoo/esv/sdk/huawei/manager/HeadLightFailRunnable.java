package com.qihoo.esv.sdk.huawei.manager;

/**
 * Failure delivery for the headlight read, passing the raw status unchanged.
 */
final class EsvManager$14$1 implements Runnable {
    final EsvManager$14 outer;
    final Integer status;

    EsvManager$14$1(EsvManager$14 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        outer.callback.onFailure(status.intValue());
    }
}
