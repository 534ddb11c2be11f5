/*
 * Receives the sn string from the SDK and, when a caller callback exists, posts SnRunnable with it
 * to the main handler and then logs it. A null callback skips both the post and the log.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class SnCallback implements ValueCallback {
    final ResultCallback callback;

    SnCallback(final ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onCallback(final Object o) {
        final String s = (String) o;
        if (this.callback != null) {
            EsvApplication.getMainHandler().post(new SnRunnable(this, s));
            EsvLog.i("EsvManager", "---getSn---success---sn=" + s);
        }
    }
}
