package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * Reports the function as ON or OFF from the bits in the status.
 */
final class FunctionStateRunnable implements Runnable {
    final FunctionStateCallback outer;
    final Integer status;

    FunctionStateRunnable(FunctionStateCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        // the function is on when all bits of the mask are set in the state
        outer.callback.onSuccess(EsvManager.functionStateFlag == (status.intValue() & EsvManager.functionStateFlag) ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF);
    }
}
