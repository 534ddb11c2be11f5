package com.qihoo.esv.sdk.huawei.manager;

import android.text.TextUtils;

import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;

/**
 * Parses a device secret response. Failures always report -1.
 */
final class DevicePropertyManager$2 implements RequestCallback {
	final ResultCallback callback;
	final String sn;

	DevicePropertyManager$2(final ResultCallback callback, final String sn) {
		this.callback = callback;
		this.sn = sn;
	}

	@Override
	public final void onError(final int code) {
		callback.onFailure(-1);
	}

	@Override
	public final void onSuccess(final String s) {
		final String jsonString = JsonUtil.getJsonString(s, "device_secret");
		// A missing or empty device_secret counts as failure and is not cached, so the next call
		// retries the request.
		if (TextUtils.isEmpty(jsonString)) {
			callback.onFailure(-1);
			return;
		}
		GlobalCacheProvider.getGlobalCache().put(DevicePropertyManager.buildSecretCacheKey(sn), jsonString);
		callback.onSuccess(jsonString);
	}
}
