package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvUserInfo;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.UserCache;

final class LoginManager$2 implements RequestCallback {
	final LoginManager manager;
	final LoginManager.LoginCallback callback;

	LoginManager$2(LoginManager manager, LoginManager.LoginCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onError(final int code) {
		callback.onFailure(-1);
	}

	@Override
	public final void onSuccess(final String s) {
		// Q and T from the oauth response overwrite the cached user's fields. If there is no
		// cached user, a new one is created.
		final String jsonString = JsonUtil.getJsonString(s, "Q");
		final String jsonString2 = JsonUtil.getJsonString(s, "T");
		// 更新本地缓存User
		EsvUserInfo esvUserInfo;
		if ((esvUserInfo = UserCache.getCurrentUser()) == null) {
			esvUserInfo = new EsvUserInfo();
		}
		esvUserInfo.setQ(jsonString);
		esvUserInfo.setT(jsonString2);
		UserCache.setCurrentUser(esvUserInfo);
		// 登录
		LoginManager.requestLogin(manager, callback);
	}
}
