package com.qihoo.esv.sdk.huawei.manager;

/**
 * Delivers the shared static device info.
 */
final class EsvManager$30$1 implements Runnable {
    final EsvManager$30 outer;

    EsvManager$30$1(EsvManager$30 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // This reads the static field when the runnable runs, so a newer update can replace the
        // snapshot first.
        outer.callback.onSuccess(EsvManager.deviceInfo);
    }
}
