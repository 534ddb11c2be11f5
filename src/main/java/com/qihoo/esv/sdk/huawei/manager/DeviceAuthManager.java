package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;

public final class DeviceAuthManager {
	/**
	 * Builds an auth bean in two steps: first the serial number, then the secret, each taken from
	 * the global cache when present.
	 */
	public static void fetchAuthBean(final String deviceId, final ResultCallback<EsvAuthBean> callback) {
		DevicePropertyManager.getDeviceSn(deviceId, new DeviceAuthManager$1(callback));
	}
}
