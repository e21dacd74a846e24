/*
 * Applies results posted to the login activity's handler: code 1 carries a downloaded avatar
 * bitmap, code 2 a login result code in arg1. On success it stores the bound account in
 * preferences, sets the global account id, moves cache directories, broadcasts the new state and
 * closes the login screen with result 10010. On failure it shows a toast and rewrites the
 * preferences to the unbound account built from activity.userId.
 */
package com.cyvomex.smartassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.AppUtils;

@SuppressLint("HandlerLeak")
class LoginResultHandler extends Handler {

	LoginResultHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {

			// A null bitmap or a missing icon view leaves the current icon as it is.
			Bitmap bitmap = (Bitmap) msg.obj;

			if (bitmap != null) {
				if (activity.iconView != null) {
					activity.iconView.setImageBitmap(bitmap);
				}
			}

		} else if (msg.what == 2) {
			int resultCode = msg.arg1;
			// The loading dialog closes for every code-2 result, success or failure.
			if (activity.loadingDialog != null) {
				if (activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			}
			SharedPreferences.Editor editor = activity.preferences.edit();
			if (resultCode == 0) {
				editor.putString("userid", activity.userName);
				// The password slot holds openId, not a typed password.
				editor.putString("password", activity.openId);
				editor.putString("privateuserpath", activity.userName);
				editor.putString("bindtype", activity.bindType);
				editor.putBoolean("binduser", true);
				// An empty nickname becomes a fixed placeholder, except for bind type "login",
				// which falls back to userId.
				if ("".equals(activity.nickname)) {
					activity.nickname = "无昵称";
					if ("login".equals(activity.bindType)) {
						activity.nickname = activity.userId;
					}
				}

				AppUtils.logDebug("nickname = " + activity.nickname);

				editor.putString("nickname", activity.nickname);
				editor.putString("iconurl", activity.iconUrl);
				// commit() writes synchronously, so the stored account is in place before the
				// broadcast below goes out.
				editor.commit();

				AppConfig.accountId = activity.userName;
				activity.moveCacheDirs(activity.registered);

				Intent bindIntent = new Intent();
				bindIntent.setAction("updata.assist.broadcast");
				bindIntent.putExtra("action", "upstate");
				bindIntent.putExtra("flag", "loginsuccess");
				bindIntent.putExtra("isSync", true);
				activity.sendBroadcast(bindIntent);

				Intent intent = new Intent();
				activity.setResult(10010, intent);

				activity.hideKeyboard();
				activity.finish();
				activity.overridePendingTransition(0, R.anim.push_right_out);
			} else {
				// Codes 3 and 4 mean wrong credentials; -1, which ReLoginTask sends when the reply
				// cannot be parsed, and all other codes give the generic server-error toast.
				if (resultCode == 3 || resultCode == 4) {
					Toast.makeText(activity.getApplicationContext(),
							"用户名或密码错误", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(activity.getApplicationContext(),
							"服务器错误，请稍候再试", Toast.LENGTH_LONG).show();
				}

				// Resets to the unbound state: userId in both the id and password slots, binding
				// off, and empty nickname, bind type and icon.
				editor.putString("userid", activity.userId);
				editor.putString("password", activity.userId);
				editor.putBoolean("binduser", false);
				editor.putString("privateuserpath",
						activity.getString(R.string.privateusername));
				editor.putString("nickname", "");
				editor.putString("bindtype", "");
				editor.putString("iconurl", "");
				editor.commit();
			}
		}
	};

}
