package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.utils.EsvLog;

import hms.account.auth.callback.HmsCodeCallback;

/**
 * Callback for the HMS authorization code. The code is passed on in msg, not in the int code.
 */
public final class LoginManager$1 implements HmsCodeCallback {
	final LoginManager manager;
	final LoginManager.LoginCallback callback;

	@Override
	public final void onSuccess(final int code, final String msg, final String response) {
		EsvLog.i("EsvLoginManager", "---getHmsCode---msg=" + msg + "---response = " + response);
		LoginManager.requestOauth(this.manager, msg, this.callback);
	}

	@Override
	public final void onFailure(final int errCode, final String errMsg, final String response) {
		EsvLog.i("EsvLoginManager", "---getHmsCode---errMsg = " + errMsg);
		// The HMS error code is forwarded unchanged, unlike the task failures, which use -1.
		callback.onFailure(errCode);
	}

	public LoginManager$1(LoginManager manager, LoginManager.LoginCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}
}
