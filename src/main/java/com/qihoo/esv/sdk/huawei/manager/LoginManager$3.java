package com.qihoo.esv.sdk.huawei.manager;

import com.qihoo.esv.sdk.huawei.bean.EsvUserInfo;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.UserCache;

final class LoginManager$3 implements RequestCallback {
	final LoginManager manager;
	final LoginManager.LoginCallback callback;

	LoginManager$3(LoginManager manager, LoginManager.LoginCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onError(final int code) {
		callback.onFailure(-1);
	}

	@Override
	public final void onSuccess(final String s) {
		final String jsonString = JsonUtil.getJsonString(s, "push_alias");
		final String jsonString2 = JsonUtil.getJsonString(s, "sid");
		final EsvUserInfo currentUser;
		// If no user is cached, sid and push_alias are discarded, setCurrentUser gets null, and
		// success is still reported.
		if ((currentUser = UserCache.getCurrentUser()) != null) {
			currentUser.setSid(jsonString2);
			currentUser.setPush_alias(jsonString);
		}
		// 更新本地缓存USER
		UserCache.setCurrentUser(currentUser);
		callback.onSuccess();
	}
}
