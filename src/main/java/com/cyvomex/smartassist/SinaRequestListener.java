/*
 * Receives the Weibo user profile and completes the Sina login: it stores the nickname and avatar
 * URL, starts the avatar download and binds the account. If the profile request fails but a Sina
 * user name is already known, binding still goes ahead with a default nickname and no icon.
 */
package com.cyvomex.smartassist;

import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.cyvomex.social.SinaUser;
import com.cyvomex.util.AppUtils;

class SinaRequestListener implements RequestListener {

	SinaRequestListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void onComplete(String response) {

		SinaUser user = SinaUser.parse(response);

		// If the response does not parse into a user, nothing further happens.
		if (user != null) {
			AppUtils.logDebug("获取User信息成功，用户昵称：" + user.screenName);

			activity.nickname = user.screenName;

			// An empty screen name is replaced by a fixed default, the same one the error path
			// uses.
			if ("".equals(activity.nickname)) {
				activity.nickname = "SinaUser";
			}
			activity.iconUrl = user.profileImageUrl;

			// 开启线程下载头像
			activity.loadIcon(activity.iconUrl);

			// 绑定登录
			activity.bindAccount(activity.userName, activity.openId);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		e.printStackTrace();
		AppUtils.logDebug("微博异常");
		// Binding goes ahead only when the auth step set bind type "sina" and a non-empty user
		// name; otherwise the dialog closes and a failure toast is shown.
		if ("sina".equals(activity.bindType) && activity.userName != null && !"".equals(activity.userName)) {
			activity.nickname = "SinaUser";
			activity.iconUrl = "";
			activity.bindAccount(activity.userName, activity.openId);
		} else {

			if (activity.loadingDialog != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
			Toast.makeText(activity, "微博登录失败，请查看授权情况", Toast.LENGTH_LONG).show();
		}
	}

}
