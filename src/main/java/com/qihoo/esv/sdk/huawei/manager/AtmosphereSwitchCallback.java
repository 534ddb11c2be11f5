/*
 * Second step of setting a function switch: takes the value from an earlier SDK request and sends
 * a command built from it, passing success and failure handlers that both keep this instance so
 * they can reach its result callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.InmotionSdk;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;

/**
 * 设置功能开关状态回调
 */
final class AtmosphereSwitchCallback implements ValueCallback {

    final EsvSwitchStatusOptions options;
    final ResultCallback callback;

    AtmosphereSwitchCallback(EsvSwitchStatusOptions options, ResultCallback cb) {
        this.options = options;
        this.callback = cb;
    }


    @Override
    public void onCallback(Object o) {
        final Integer functionSequ = (Integer) o;
        // Any options value other than ON, null included, passes false to applyFlag.
        InmotionSdk.sendCommandExtra(EsvManager.applyFlag(functionSequ,
                options == EsvSwitchStatusOptions.ON), new AtmosphereSwitchSuccessCallback(this), new AtmosphereSwitchFailCallback(this));
    }
}
