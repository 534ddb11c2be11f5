package com.qihoo.esv.sdk.huawei.manager;

import android.content.Context;

import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.task.LoginTask;
import com.qihoo.esv.sdk.huawei.task.OauthTask;

/**
 * Login flow: an HMS code is exchanged by OauthTask for Q/T tokens, then LoginTask gets the sid
 * and push alias.
 */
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
	 * Only the first caller's context builds the HostCommunicateHelper; later contexts are
	 * ignored.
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
		new LoginTask().execute(new LoginManager$3(manager, callback));
	}

	static void requestOauth(LoginManager manager, String code, LoginCallback callback) {
		// The first OauthTask argument is always an empty string here.
		new OauthTask("", EsvManager.getProductId(), code).execute(new LoginManager$2(manager, callback));
	}

	public interface LoginCallback<T> {
		void onSuccess();

		void onFailure(int errorCode);
	}

}
