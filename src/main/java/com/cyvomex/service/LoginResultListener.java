/*
 * Handles the server's reply to the first connection or login. A non-empty reply is parsed as
 * JSON. Result code 0 or 2 saves the account id under both the "userid" and "password" preference
 * keys and sets AppConfig.accountId, and code 2 may also mark a sync as needed. Every parsed
 * outcome, a parse error included, then starts service.loginTask on a new thread if
 * service.loginThread is null.
 */
package com.cyvomex.service;

import android.content.SharedPreferences;

import org.json.JSONObject;

import com.cyvomex.config.AppConfig;
import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

/**
 * 首次连接、登陆结果回调
 * 
 */
class LoginResultListener implements ResultListener {
	final ZTAssistService service;

	LoginResultListener(ZTAssistService ztAssistService, SharedPreferences sharedPreferences, String userid) {
		service = ztAssistService;
		mShared = sharedPreferences;
		account = userid;// 用户ID
	}

	private final String account;
	private final SharedPreferences mShared;

	@Override
	public void onResult(int type, String result, String errorString) {

		AppUtils.logDebug("result:" + result);// 返回结果

		// A null or empty reply does nothing at all: no preferences are written and no login
		// thread is started.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// A missing resultcode gives -1, so the reply falls into the failure branch.
				Integer resultCode = json.optInt("resultcode", -1);// 登陆失败信息码
				AppUtils.logDebug("resultCode = " + resultCode);
				if (resultCode == 0 || resultCode == 2) {// 登陆成功或注册成功

					/*
					 * 登陆成功，将用户名和密码保存在本地。
					 */
					SharedPreferences.Editor localMember = mShared.edit();// 用户信息编辑器
					localMember.putString("userid", account);
					localMember.putString("password", account);
					localMember.commit();// 提交用户信息

					AppConfig.accountId = account;

					// Only code 2 together with an empty local database sets needsSync.
					if (resultCode == 2 && service.dbHelper.countCollections() <= 0) {
						AppConfig.needsSync = true;
					}

					// This listener never clears loginThread, so once it is set, later replies
					// start no second thread.
					if (service.loginThread == null) {
						service.loginThread = new Thread(service.loginTask);// 登陆服务器
						AppUtils.logDebug("login()77");
						service.loginThread.start();
					}

				} else {// 登陆失败
					if (service.loginThread == null) {
						service.loginThread = new Thread(service.loginTask);// 登陆服务器
						AppUtils.logDebug("login()88");
						service.loginThread.start();
					}
				}
			} catch (Exception e) {// 异常
				e.printStackTrace();
				if (service.loginThread == null) {
					service.loginThread = new Thread(service.loginTask);// 登陆服务器
					AppUtils.logDebug("login()99");
					service.loginThread.start();
				}
			}
		}
	}

}
