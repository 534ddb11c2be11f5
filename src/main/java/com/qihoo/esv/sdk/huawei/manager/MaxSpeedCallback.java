/*
 * Success handler for reading the maximum speed: it casts the value to Integer, logs it and posts
 * MaxSpeedRunnable to deliver it through onSuccess. With a null result callback, only the log is
 * written.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class MaxSpeedCallback implements ValueCallback {

    final ResultCallback callback;

    MaxSpeedCallback(ResultCallback cb) {
        this.callback = cb;
    }


    @Override
    public void onCallback(Object o) {
        final Integer maxSpeed = (Integer) o;
        EsvLog.i("EsvManager", "---getMaxSpeed---speed=" + maxSpeed);
        if (callback != null) {
            EsvApplication.getMainHandler().post(new MaxSpeedRunnable(this, maxSpeed));
        }
    }
}
