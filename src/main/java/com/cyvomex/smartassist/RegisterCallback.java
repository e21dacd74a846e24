/*
 * Handles the server's reply to a registration request for the login activity. Code 0 marks the
 * user as newly registered and goes on to the background login task. Code 2 goes on the same way
 * only for a QQ or Sina binding, and otherwise asks for another user name. Every other reply shows
 * a failure toast.
 */
package com.cyvomex.smartassist;

import android.widget.Toast;

import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback implements ResultListener {

	RegisterCallback(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void onResult(int errorCode, String result, String que) {

		AppUtils.logDebug("result = " + result);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			int state = jsonObject.optInt("resultcode");

			// 注册成功
			if (state == 0) {
				if (state == 0) {
					activity.registered = true;
				}
				activity.startBackgroundTask();
			} else {
				if (state == 2) {
					if ("qq".equals(activity.bindType) || "sina".equals(activity.bindType)) {
						activity.startBackgroundTask();
					} else {
						Toast.makeText(activity.getApplicationContext(), "用户名已存在请重新输入", Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(activity.getApplicationContext(), "注册失败，请稍候再试", Toast.LENGTH_LONG).show();
				}
				// Every nonzero code closes the loading dialog and, for a QQ binding, signs out of
				// QQ, even when code 2 has just started the login task.
				if (activity.loadingDialog != null) {
					if (activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
				}

				if ("qq".equals(activity.bindType)) {
					activity.tencentAuth.logout(activity);
				}
			}

		} catch (Exception e) {
			// no reply, or not one the server sends: the registration failed
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), "注册失败，请稍候再试", Toast.LENGTH_LONG).show();
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
		}

	}

}
