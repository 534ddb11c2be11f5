package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

public final class DevicePropertyManager {
	/**
	 * Cache first. On a miss the serial is read from the device only while BLE is connected;
	 * otherwise it fails with -1. A null callback is allowed.
	 */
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
			// isBleConnected is queried twice, so the logged value and the branch taken can differ
			// if the state changes in between.
			if (EsvManager.isBleConnected()) {
				EsvManager.getVersion(new DevicePropertyManager$1(deviceId, callback));
				return;
			}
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

	/**
	 * Cache key per device id, e.g. "abc" becomes "device_sn_abc". A null id gives
	 * "device_sn_null".
	 */
	static String buildSnCacheKey(final String str) {
		final StringBuilder append = new StringBuilder("device_sn_");
		append.append(str);
		return append.toString();
	}
	
	/**
	 * Keyed by serial number, not device id, e.g. "device_secret_SN1".
	 */
	static String buildSecretCacheKey(final String str) {
		final StringBuilder append = new StringBuilder("device_secret_");
		append.append(str);
		return append.toString();
	}
}
