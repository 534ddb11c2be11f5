package com.qihoo.esv.sdk.huawei.manager;

/**
 * Reports success with the command id that was sent.
 */
final class EsvManager$27$1$1 implements Runnable {
    final EsvManager$27$1 outer;

    EsvManager$27$1$1(EsvManager$27$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.outer.callback.onSuccess(Integer.valueOf(outer.outer.commandId));
    }
}
