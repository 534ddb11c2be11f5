package com.qihoo.esv.sdk.huawei.manager;

/**
 * Success delivery that clamps the status before reporting it.
 */
final class EsvManager$19$1 implements Runnable {
    final EsvManager$19 outer;
    final Integer status;

    EsvManager$19$1(EsvManager$19 outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        // the reported value is capped at 240
        outer.callback.onSuccess(Integer.valueOf(Math.min(status.intValue(), 240)));
    }
}
