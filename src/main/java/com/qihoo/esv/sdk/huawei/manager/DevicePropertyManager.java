/*
 * Resolves a device's serial number and secret, caching each in the global cache under a prefixed
 * key. getDeviceSn answers from the cache when it can; otherwise it asks the connected device
 * through EsvManager.getVersion. SnCacheCallback stores that answer and delivers it through the
 * main handler. SecretResponseCallback parses a secret response, caches a non-empty secret and
 * then forwards it.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

public final class DevicePropertyManager {
	public static void getDeviceSn(final String deviceId, final ResultCallback<String> callback) {
		final Object cached = GlobalCacheProvider.getGlobalCache().get(buildSnCacheKey(deviceId));
		final StringBuilder sb = new StringBuilder("---getDeviceSn---deviceId=");
		sb.append(deviceId);
		sb.append("---cache=");
		sb.append(cached);
		EsvLog.i("EsvPropertyManager", sb.toString());
		if (cached == null) {
			final StringBuilder sb2 = new StringBuilder("---getDeviceSn---EsvManager.isConnected=");
			sb2.append(EsvManager.isBleConnected());
			EsvLog.i("EsvPropertyManager", sb2.toString());
			if (EsvManager.isBleConnected()) {
				EsvManager.getVersion(new SnCacheCallback(deviceId, callback));
				return;
			}
			// Without a BLE connection the device cannot be asked, so a non-null callback gets -1
			// at once; a null callback is allowed and then nothing is reported.
			if (callback == null) {
				return;
			}
			callback.onFailure(-1);
			return;
		} else {
			if (callback == null) {
				return;
			}
			callback.onSuccess((String) cached);
			return;
		}
	}

	static String buildSnCacheKey(final String deviceId) {
		// Keys are the prefix plus the raw id. Device id "A1" gives "device_sn_A1", and serial
		// "S9" gives "device_secret_S9", so both kinds live apart in one cache.
		final StringBuilder key = new StringBuilder("device_sn_");
		key.append(deviceId);
		return key.toString();
	}
	
	static String buildSecretCacheKey(final String sn) {
		final StringBuilder key = new StringBuilder("device_secret_");
		key.append(sn);
		return key.toString();
	}

	private static final class SnCacheCallback implements ResultCallback<String> {
		final String deviceId;
		final ResultCallback callback;

		SnCacheCallback(final String deviceId, final ResultCallback callback) {
			this.deviceId = deviceId;
			this.callback = callback;
		}

		@Override
		public final void onFailure(final int errorCode) {
			if (this.callback == null) {
				return;
			}
			this.callback.onFailure(errorCode);
		}

		@Override
		public final void onSuccess(final String sn) {
			// The serial is cached even when no callback waits, so the next getDeviceSn for this
			// device answers from the cache.
			GlobalCacheProvider.getGlobalCache().put(DevicePropertyManager.buildSnCacheKey(this.deviceId), sn);
			if (this.callback != null) {
				// Only this path goes through the main handler; a cache hit in getDeviceSn calls
				// back on the caller's own thread.
				EsvApplication.getMainHandler().post(new SnDeliveryRunnable(this, sn));
			}
		}
	}

	private static final class SnDeliveryRunnable implements Runnable {
		final SnCacheCallback parent;
		final String sn;

		@Override
		public final void run() {
			this.parent.callback.onSuccess(this.sn);
		}

		SnDeliveryRunnable(final SnCacheCallback parent, final String sn) {
			this.parent = parent;
			this.sn = sn;
		}
	}

	static final class SecretResponseCallback implements RequestCallback {
		final ResultCallback callback;
		final String sn;

		SecretResponseCallback(final ResultCallback callback, final String sn) {
			this.callback = callback;
			this.sn = sn;
		}

		@Override
		public final void onError(final int code) {
			callback.onFailure(-1);
		}

		@Override
		public final void onSuccess(final String s) {
			final String secret = JsonUtil.getJsonString(s, "device_secret");
			// A missing or empty "device_secret" field counts as failure, reported as -1, and
			// nothing is cached.
			if (TextUtils.isEmpty(secret)) {
				callback.onFailure(-1);
				return;
			}
			GlobalCacheProvider.getGlobalCache().put(DevicePropertyManager.buildSecretCacheKey(sn), secret);
			callback.onSuccess(secret);
		}
	}
}
