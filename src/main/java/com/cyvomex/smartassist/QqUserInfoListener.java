/*
 * Takes the answer to a user-info request, copies its nickname and icon URL into the login
 * activity, then starts the icon download and binds the account through that activity. Cancel and
 * error are ignored.
 */
package com.cyvomex.smartassist;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvomex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {

	QqUserInfoListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		try {
			// An answer that is not a JSON object throws here, before any field of the activity
			// changes.
			JSONObject jsonObject = new JSONObject(response.toString());
			AppUtils.logDebug("qq result :" + response.toString());
			activity.nickname = jsonObject.optString("nickname");
			activity.iconUrl = jsonObject.optString("figureurl_qq_2");
			if ("".equals(activity.nickname)) {
				activity.nickname = "QQUser";
			}
			activity.bindType = "qq";

			// 开启线程下载头像
			activity.loadIcon(activity.iconUrl);
			// 绑定登录

			activity.bindAccount(activity.userName, activity.openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(UiError uiError) {
	}
}
