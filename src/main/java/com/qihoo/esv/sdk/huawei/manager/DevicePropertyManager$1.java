package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

/**
 * Caches the serial read from the device under its device id, then delivers it.
 */
final class DevicePropertyManager$1 implements ResultCallback<String> {
	final String deviceId;
	final ResultCallback callback;

	DevicePropertyManager$1(final String deviceId, final ResultCallback callback) {
		this.deviceId = deviceId;
		this.callback = callback;
	}

	@Override
	public final void onFailure(final int errorCode) {
		if (this.callback == null) {
			return;
		}
		// Failures are delivered on the calling thread, while successes are posted to the handler.
		this.callback.onFailure(errorCode);
	}

	@Override
	public final void onSuccess(final String sn) {
		// Caching happens before the null check, so the serial is stored even when nobody is
		// listening.
		GlobalCacheProvider.getGlobalCache().put(DevicePropertyManager.buildSnCacheKey(this.deviceId), sn);
		if (this.callback != null) {
			EsvApplication.getMainHandler().post(new DevicePropertyManager$1$1(this, sn));
		}
	}
}
