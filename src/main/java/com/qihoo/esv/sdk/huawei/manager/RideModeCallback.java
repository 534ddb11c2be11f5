package com.qihoo.esv.sdk.huawei.manager;

import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;

/**
 * Success side of getRideMode. It logs the raw mode code and forwards it for mapping when there is
 * a callback.
 */
final class RideModeCallback implements ValueCallback {
	final ResultCallback callback;

	RideModeCallback(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCallback(final Object obj) {
		// The device result is cast straight to Integer; any other type throws ClassCastException
		// here.
		final Integer mode = (Integer) obj;
		// A null mode prints as "null" here without throwing.
		EsvLog.i("EsvManager", "---getRideMode---success---mode=" + mode);
		if (this.callback != null) {
			// Posted to the application handler so onSuccess runs on that handler's thread, not
			// the device callback thread; RideModeRunnable maps the code to its ride mode there.
			EsvApplication.getMainHandler().post(new RideModeRunnable(this, mode));
		}
	}
}
