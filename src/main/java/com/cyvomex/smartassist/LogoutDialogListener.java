/*
 * Confirm handler for the logout alert: it swaps in a device-local identity, clears the saved
 * profile, reloads the login screen, then asks ZTAssistService to register. The identity is the
 * MAC address, or the current time in milliseconds when the address is null, empty or all zeros.
 * sessionId is zeroed before the service is started.
 */
package com.cyvomex.smartassist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.NetworkUtil;

/**
 * Logs out by replacing the account with a local identity; the service registers a new device
 * account (userid cleared) and logs it in. It acts only when action is 3.
 */
class LogoutDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	private final int action;

	LogoutDialogListener(LoginActivity loginActivity, int action) {
		activity = loginActivity;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (action == 3) {
			String macAddress = NetworkUtil.getMacAddress(activity);
			if (macAddress == null || "".equals(macAddress) || "00:00:00:00:00:00".equals(macAddress)) {
				// A millisecond count such as 1234567 becomes the id string "1234567".
				AppConfig.accountId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
			} else {
				AppConfig.accountId = macAddress;
			}
			// The same id fills userName, openId and userId, and is also saved below as the
			// password.
			activity.userName = AppConfig.accountId;
			activity.openId = AppConfig.accountId;
			activity.userId = AppConfig.accountId;

			activity.bindUser = false;
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putString("userid", "");
			editor.putString("password", AppConfig.accountId);
			editor.putBoolean("binduser", false);
			editor.putString("privateuserpath", activity.getString(R.string.privateusername));
			editor.putString("nickname", "");
			editor.putString("bindtype", "");
			editor.putString("contact", "");
			editor.putString("iconurl", "");
			// commit writes synchronously, so the cleared values are stored before the service
			// starts.
			editor.commit();
			AppConfig.currentUserPath = activity.getString(R.string.privateusername);
			AppConfig.channelId = activity.getString(R.string.privateusername);
			// Reloads the login layout and binds its views again, because the old views belonged
			// to the replaced content.
			activity.setContentView(R.layout.login);
			activity.initLoginViews();
			Toast.makeText(activity, "已退出登录", Toast.LENGTH_LONG).show();
			// Resetting sessionId to 0 matches the network receivers' signal for a fresh login.
			AppConfig.sessionId = 0;
			Intent _intent = new Intent(activity, ZTAssistService.class);
			_intent.putExtra("intent", "register");
			_intent.putExtra("newuser", false);
			activity.startService(_intent);
			
			// bindType still holds the previous session's value here, so a QQ session is also
			// logged out of the Tencent SDK.
			if ("qq".equals(activity.bindType)) {
				activity.tencentAuth.logout(activity);
			}
		}
	}
}
