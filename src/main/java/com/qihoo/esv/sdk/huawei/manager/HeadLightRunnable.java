/*
 * Maps the head-light status to the EsvHeadLightOptions constant with a matching code and reports
 * it as success.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.options.EsvHeadLightOptions;

final class HeadLightRunnable implements Runnable {
    final HeadLightCallback outer;
    final Integer status;

    HeadLightRunnable(HeadLightCallback outer, Integer status) {
        this.outer = outer;
        this.status = status;
    }

    @Override
    public final void run() {
        EsvHeadLightOptions[] headLightOptions = EsvHeadLightOptions.values();
        int length = headLightOptions.length;
        int index = 0;
        // Every constant is checked. A code shared by two constants gives two onSuccess calls, and
        // a code with no match gives no call at all.
        while (index < length) {
            if (headLightOptions[index].getCode() == this.status.intValue()) {
                outer.callback.onSuccess(headLightOptions[index]);
            }
            index++;
        }
    }
}
