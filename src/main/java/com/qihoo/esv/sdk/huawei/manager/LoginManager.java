/*
 * Signs a user in through a chain of asynchronous steps and keeps one shared instance that holds a
 * HostCommunicateHelper. An HMS code arrives in HmsCodeHandler, which starts an OauthTask with the
 * product id. OauthTaskCallback writes the returned Q and T into the cached EsvUserInfo and only
 * then starts LoginTask. LoginTask's callback adds sid and push_alias and reports success. A
 * failure at any step ends the chain at the caller's LoginCallback.
 */
package com.qihoo.esv.sdk.huawei.manager;

import android.content.Context;

import com.qihoo.esv.sdk.huawei.bean.EsvUserInfo;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.task.LoginTask;
import com.qihoo.esv.sdk.huawei.task.OauthTask;
import com.qihoo.esv.sdk.huawei.task.RequestCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.JsonUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.UserCache;

import hms.account.auth.callback.HmsCodeCallback;

public class LoginManager {

	private final String TAG = "EsvLoginManager";

	/**
	 * 主机通信模块
	 */
	public HostCommunicateHelper host;

	/**
	 * 登录管理器-单例
	 */
	private static volatile LoginManager instance;

	/**
	 * The helper is built from the context passed to the first getInstance call; later calls
	 * return that instance and ignore their context.
	 */
	private LoginManager(Context context) {
		host = new HostCommunicateHelper(context);
	}

	/**
	 * 获取登录管理器单例
	 */
	public static LoginManager getInstance(Context context) {
		// DCL双检测锁机制
		if (instance == null) {
			// 同步
			synchronized (LoginManager.class) {
				// instance is volatile, so the double check never lets another thread see a
				// partially built object.
				if (instance == null) {
					instance = new LoginManager(context);
				}
			}
		}
		return instance;
	}

	static void requestLogin(LoginManager manager, LoginCallback callback) {
		new LoginTask().execute(new LoginTaskCallback(manager, callback));
	}

	static void requestOauth(LoginManager manager, String code, LoginCallback callback) {
		new OauthTask("", EsvManager.getProductId(), code).execute(new OauthTaskCallback(manager, callback));
	}

	public interface LoginCallback<T> {
		void onSuccess();

		void onFailure(int errorCode);
	}

	public static final class HmsCodeHandler implements HmsCodeCallback {
		final LoginManager manager;
		final LoginManager.LoginCallback callback;

		@Override
		public final void onSuccess(final int code, final String msg, final String response) {
			EsvLog.i("EsvLoginManager", "---getHmsCode---msg=" + msg + "---response = " + response);
			// The msg string, not the int code, is passed on as the OAuth code.
			LoginManager.requestOauth(this.manager, msg, this.callback);
		}

		@Override
		public final void onFailure(final int errCode, final String errMsg, final String response) {
			EsvLog.i("EsvLoginManager", "---getHmsCode---errMsg = " + errMsg);
			// HMS failures keep their own error code, while the task callbacks below always report
			// -1.
			callback.onFailure(errCode);
		}

		public HmsCodeHandler(LoginManager manager, LoginManager.LoginCallback callback) {
			this.manager = manager;
			this.callback = callback;
		}
	}

	static final class OauthTaskCallback implements RequestCallback {
		final LoginManager manager;
		final LoginManager.LoginCallback callback;

		OauthTaskCallback(LoginManager manager, LoginManager.LoginCallback callback) {
			this.manager = manager;
			this.callback = callback;
		}

		@Override
		public final void onError(final int code) {
			callback.onFailure(-1);
		}

		@Override
		public final void onSuccess(final String s) {
			final String q = JsonUtil.getJsonString(s, "Q");
			final String t = JsonUtil.getJsonString(s, "T");
			// 更新本地缓存User
			EsvUserInfo esvUserInfo;
			// With no cached user a new EsvUserInfo is created, so there is a user object for
			// LoginTaskCallback to update.
			if ((esvUserInfo = UserCache.getCurrentUser()) == null) {
				esvUserInfo = new EsvUserInfo();
			}
			esvUserInfo.setQ(q);
			esvUserInfo.setT(t);
			UserCache.setCurrentUser(esvUserInfo);
			// 登录
			LoginManager.requestLogin(manager, callback);
		}
	}

	static final class LoginTaskCallback implements RequestCallback {
		final LoginManager manager;
		final LoginManager.LoginCallback callback;

		LoginTaskCallback(LoginManager manager, LoginManager.LoginCallback callback) {
			this.manager = manager;
			this.callback = callback;
		}

		@Override
		public final void onError(final int code) {
			callback.onFailure(-1);
		}

		@Override
		public final void onSuccess(final String s) {
			final String pushAlias = JsonUtil.getJsonString(s, "push_alias");
			final String sid = JsonUtil.getJsonString(s, "sid");
			final EsvUserInfo currentUser;
			// No user is created here: sid and push_alias are set only on an existing cached user,
			// which the OAuth step puts there.
			if ((currentUser = UserCache.getCurrentUser()) != null) {
				currentUser.setSid(sid);
				currentUser.setPush_alias(pushAlias);
			}
			// 更新本地缓存USER
			UserCache.setCurrentUser(currentUser);
			// Success is reported after the cache write, so the caller can read the updated user
			// at once.
			callback.onSuccess();
		}
	}
}
