/*
 * Receives a ride mode query error as an Integer. When a callback is set, it reposts the error
 * through the main handler so that onFailure runs there.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

final class RideModeFailCallback implements ValueCallback {
	final ResultCallback callback;

	RideModeFailCallback(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCallback(final Object obj) {
		final Integer error = (Integer) obj;
		EsvLog.i("EsvManager", "---getRideMode---fail---error=" + error);
		if (this.callback != null) {
			EsvApplication.getMainHandler().post(new RideModeFailRunnable(this, error));
		}
	}
}
