package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Runs after the delay to switch the lock back off once calibration is done.
 */
final class EsvManager$54$1$1$1 implements Runnable {
    final EsvManager$54$1$1 this$2;

    EsvManager$54$1$1$1(final EsvManager$54$1$1 outer) {
        this.this$2 = outer;
    }

    @Override
    public final void run() {
        EsvManager.setLockState(EsvSwitchStatusOptions.OFF, new EsvManager$54$1$1$1$1(this));
    }
}
