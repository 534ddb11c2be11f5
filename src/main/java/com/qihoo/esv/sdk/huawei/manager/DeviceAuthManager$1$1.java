package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvAuthBean;

/**
 * Combines serial, product id and secret into an EsvAuthBean for the outer caller.
 */
final class DeviceAuthManager$1$1 implements ResultCallback<String> {
	final DeviceAuthManager$1 parent;
	final String sn;

	DeviceAuthManager$1$1(final DeviceAuthManager$1 parent, final String sn) {
		this.parent = parent;
		this.sn = sn;
	}

	@Override
	public final void onFailure(final int errorCode) {
		this.parent.callback.onFailure(errorCode);
	}

	@Override
	public final void onSuccess(final String secret) {
		final EsvAuthBean esvAuthBean = new EsvAuthBean();
		esvAuthBean.setSn(this.sn);
		// The product id is read again at delivery time, so it can differ from the one used for
		// the secret request if it changed meanwhile.
		esvAuthBean.setPk(EsvManager.getProductId());
		esvAuthBean.setSecret(secret);
		this.parent.callback.onSuccess(esvAuthBean);
	}
}
