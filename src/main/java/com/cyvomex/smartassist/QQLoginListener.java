/*
 * Receives the result of the QQ sign-in started from LoginClickListener. Cancel and error only
 * dismiss the loading dialog. Success hands the token and open id to the Tencent object and
 * continues with startQqLogin.
 */
package com.cyvomex.smartassist;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvomex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QQLoginListener implements IUiListener {
	final LoginActivity activity;

	QQLoginListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onCancel() {
		AppUtils.logDebug("onCancel");
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	public void onComplete(Object response) {
		try {
			JSONObject jsonObject = new JSONObject(response.toString());

			// optString returns an empty string for a missing openid. getString throws when
			// access_token or expires_in is missing, which jumps to the catch and skips the rest.
			String openId = jsonObject.optString("openid");

			String accessToken = jsonObject.getString("access_token");

			String expiresIn = jsonObject.getString("expires_in");

			AppUtils.logDebug("openid " + openId);
			activity.tencentAuth.setAccessToken(accessToken, expiresIn);
			activity.tencentAuth.setOpenId(openId);
			// userName and openId are set only after startQqLogin returns.
			activity.startQqLogin();
			activity.userName = openId;
			activity.openId = openId;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onError(UiError uiError) {
		AppUtils.logDebug("onError = " + uiError.errorCode + " " + uiError.errorDetail + " " + uiError.errorMessage);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
