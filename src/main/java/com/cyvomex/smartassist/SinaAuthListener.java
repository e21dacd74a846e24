/*
 * Receives the result of Weibo authorization for the login activity. A valid token makes the Weibo
 * uid both the user name and the openId, with bind type "sina". It then requests the user's
 * profile, whose answer goes to the activity's weiboRequestListener. An invalid token, a cancel or
 * an SDK error closes the loading dialog instead.
 */
package com.cyvomex.smartassist;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cyvomex.social.UserApi;
import com.cyvomex.util.AppUtils;

class SinaAuthListener implements WeiboAuthListener {

	SinaAuthListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void onCancel() {
		if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
		AppUtils.logDebug("onCancel()");
	}

	@Override
	public void onComplete(Bundle bundle) {
		activity.weiboToken = Oauth2AccessToken.parseAccessToken(bundle);
		if (activity.weiboToken.isSessionValid()) {
			activity.bindType = "sina";
			activity.userName = activity.weiboToken.getUid();
			activity.openId = activity.weiboToken.getUid();

			AppUtils.logDebug("mAccessToken.getUid() = "
					+ activity.weiboToken.getUid());
			activity.loginData = new UserApi(activity.weiboToken);
			// The uid must be a decimal number here, or parseLong throws.
			long uid = Long.parseLong(activity.weiboToken.getUid());
			activity.loginData.getUserInfo(uid, activity.weiboRequestListener);

		} else {
			if (activity.loadingDialog != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
			Toast.makeText(activity, "微博登录失败，请查看授权情况", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// An SDK error only closes the dialog; unlike the invalid-token case, no toast is shown.
		if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
	}

}
