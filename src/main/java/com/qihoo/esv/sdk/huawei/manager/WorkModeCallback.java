/*
 * Success handler for reading the work mode: it casts the value to WorkMode, logs it and posts
 * WorkModeRunnable without first checking the result callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class WorkModeCallback implements ValueCallback {

    final ResultCallback callback;

    WorkModeCallback(ResultCallback cb) {
        this.callback = cb;
    }


    @Override
    public void onCallback(Object o) {
        final WorkMode workMode = (WorkMode) o;
        EsvLog.i("EsvManager", "---getWorkMode---workMode=" + workMode);
        // The null check on the result callback happens later, inside WorkModeRunnable, so this
        // post occurs even when there is no callback.
        EsvApplication.getMainHandler().post(new WorkModeRunnable(this, workMode));
    }
}
