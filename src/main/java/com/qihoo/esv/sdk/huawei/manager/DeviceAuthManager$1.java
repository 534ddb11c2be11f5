package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.task.DeviceSecretTask;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

/**
 * After the serial number is known, resolves the device secret for that serial, from the cache or
 * from the network.
 */
final class DeviceAuthManager$1 implements ResultCallback<String> {
	final ResultCallback callback;

	DeviceAuthManager$1(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onFailure(final int errorCode) {
		// The original error code is dropped and -1 is always reported. The callback is not
		// null-checked, so a null callback throws.
		this.callback.onFailure(-1);
	}

	@Override
	public final void onSuccess(final String sn) {
		final String productId = EsvManager.getProductId();
		final ResultCallback<String> secretCallback = new DeviceAuthManager$1$1(this, sn);
		// The secret is cached per serial number, so two devices with different serials never
		// share a cached secret.
		final Object cached = GlobalCacheProvider.getGlobalCache().get(DevicePropertyManager.buildSecretCacheKey(sn));
		final StringBuilder append2 = new StringBuilder("---getDeviceSecret---cache=");
		append2.append(cached);
		EsvLog.i("EsvPropertyManager", append2.toString());
		if (cached == null) {
			// DevicePropertyManager.SecretResponseCallback stores the fetched secret in the cache
			// before calling secretCallback.
			new DeviceSecretTask(productId, sn).execute(new DevicePropertyManager.SecretResponseCallback(secretCallback, sn));
			return;
		}
		// A cache hit completes synchronously on the caller's thread. The network path completes
		// on whatever thread the task uses.
		secretCallback.onSuccess((String) cached);
	}
}
