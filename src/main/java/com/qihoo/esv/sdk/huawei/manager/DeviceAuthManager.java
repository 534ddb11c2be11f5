/*
 * Builds an EsvAuthBean (serial number, product id, secret) for a device through a chain of
 * callbacks. fetchAuthBean first resolves the serial number with DevicePropertyManager.
 * SecretLookupCallback then looks up the secret in the global cache by that serial, and on a miss
 * fetches it with DeviceSecretTask. AuthBeanCallback finally assembles the bean and hands it to
 * the caller's callback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;
import com.qihoo.esv.sdk.huawei.task.DeviceSecretTask;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

public final class DeviceAuthManager {
	public static void fetchAuthBean(final String deviceId, final ResultCallback<EsvAuthBean> callback) {
		DevicePropertyManager.getDeviceSn(deviceId, new SecretLookupCallback(callback));
	}

	private static final class SecretLookupCallback implements ResultCallback<String> {
		final ResultCallback callback;

		SecretLookupCallback(final ResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public final void onFailure(final int errorCode) {
			// Any serial number failure reaches the caller as -1, and the original code is
			// dropped.
			this.callback.onFailure(-1);
		}

		@Override
		public final void onSuccess(final String sn) {
			final String productId = EsvManager.getProductId();
			final ResultCallback<String> secretCallback = new AuthBeanCallback(this, sn);
			final Object cached = GlobalCacheProvider.getGlobalCache().get(DevicePropertyManager.buildSecretCacheKey(sn));
			final StringBuilder sb = new StringBuilder("---getDeviceSecret---cache=");
			sb.append(cached);
			EsvLog.i("EsvPropertyManager", sb.toString());
			// A cache hit answers synchronously on this thread; a miss makes a network request
			// first.
			if (cached == null) {
				// DevicePropertyManager.SecretResponseCallback stores the fetched secret in the cache
				// before calling secretCallback.
				new DeviceSecretTask(productId, sn).execute(new DevicePropertyManager.SecretResponseCallback(secretCallback, sn));
				return;
			}
			secretCallback.onSuccess((String) cached);
		}
	}

	private static final class AuthBeanCallback implements ResultCallback<String> {
		final SecretLookupCallback parent;
		final String sn;

		AuthBeanCallback(final SecretLookupCallback parent, final String sn) {
			this.parent = parent;
			this.sn = sn;
		}

		@Override
		public final void onFailure(final int errorCode) {
			// Secret errors pass their code through unchanged, unlike serial number errors.
			this.parent.callback.onFailure(errorCode);
		}

		@Override
		public final void onSuccess(final String secret) {
			final EsvAuthBean esvAuthBean = new EsvAuthBean();
			esvAuthBean.setSn(this.sn);
			// The product id is read again at assembly time rather than reused from the lookup
			// step.
			esvAuthBean.setPk(EsvManager.getProductId());
			esvAuthBean.setSecret(secret);
			this.parent.callback.onSuccess(esvAuthBean);
		}
	}
}
