/*
 * Dispatches the login screen's button clicks to LoginActivity by view id: back, password login,
 * validated registration, switching between login and register modes, the logout prompt, and QQ or
 * Weibo sign-in. Every branch works on the activity's fields and dialogs, and the listener keeps
 * no state of its own. Login and registration store the entered name and password in userName and
 * openId and set bindType before handing off to startBackgroundTask or bindAccount.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			Intent backIntent = new Intent();
			 // Result code 10010 goes back to the caller with an empty intent before the screen
			 // closes.
			 activity.setResult(10010, backIntent);
            activity.hideKeyboard();
            activity.finish();
            activity.overridePendingTransition(0, R.anim.push_right_out);
            return;
        case R.id.btn_login:
        	
        	activity.userName = activity.userNameEdit.getText().toString().trim();
        	activity.openId = activity.passwordEdit.getText().toString().trim();
        	// If either field is blank, the method stops here with a toast, and the loading dialog
        	// is never shown.
        	if (activity.userName == null || activity.openId == null || "".equals(activity.userName) || "".equals(activity.openId)) {
				Toast.makeText(activity, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			activity.bindType = "login";
			// The loading dialog is shown before the background task starts.
			activity.loadingDialog.show();
			activity.nickname = activity.userName;
			activity.startBackgroundTask();
			return;
		case R.id.btn_register:
			activity.userName = activity.userNameEdit.getText().toString().trim();
			activity.openId = activity.passwordEdit.getText().toString().trim();
			String repwd = activity.rePasswordEdit.getText().toString().trim();
			// Registration goes ahead only when all three fields are filled, both passwords match,
			// and the name uses only digits, letters, underscore, dot or @. For example, "a.b@c"
			// passes and "a b" fails.
			if (!("".equals(activity.userName) || "".equals(activity.openId) || "".equals(repwd) || !activity.openId
					.equals(repwd)) && activity.userName.matches("^[\\d_a-zA-Z\\.@]+$")) {
				activity.bindType = "newregister";
				activity.nickname = activity.userName;
				activity.loadingDialog.show();
				activity.bindAccount(activity.userName, activity.openId);
			} else if (!activity.userName.matches("^[\\d_a-zA-Z\\.@]+$")) {
				Toast.makeText(activity.getApplicationContext(), "用户名请使用手机号或邮箱地址", Toast.LENGTH_LONG).show();
			} else if ("".equals(activity.userName) || "".equals(activity.openId) || "".equals(repwd)){
				Toast.makeText(activity.getApplicationContext(), "帐号或密码不能为空", Toast.LENGTH_LONG).show();
			}else if (!activity.openId.equals(repwd)) {
				Toast.makeText(activity.getApplicationContext(), "两次密码不一致", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity.getApplicationContext(), "有误", Toast.LENGTH_LONG).show();
			}
			return;
		case R.id.btn_trans:
			// Flips the mode. Register mode shows the repeat-password field and register button
			// and hides login, QQ and Weibo; login mode reverses that. The switch button's label
			// names the other mode.
			activity.isRegisterMode = !activity.isRegisterMode;
            activity.rePasswordEdit.setVisibility(activity.isRegisterMode ? LinearLayout.VISIBLE : LinearLayout.GONE);
            activity.registerButton.setVisibility(activity.isRegisterMode ? LinearLayout.VISIBLE : LinearLayout.GONE);
            activity.loginButton.setVisibility(activity.isRegisterMode ? LinearLayout.GONE : LinearLayout.VISIBLE);
            activity.qqLoginLayout.setVisibility(activity.isRegisterMode ? LinearLayout.GONE : LinearLayout.VISIBLE);
            activity.sinaLoginLayout.setVisibility(activity.isRegisterMode ? LinearLayout.GONE : LinearLayout.VISIBLE);
            activity.transButton.setText(!activity.isRegisterMode ? "去注册" : "去登录");
            return;
        case R.id.btn_exit:
        	// Code 3 is the value LogoutDialogListener checks before logging out.
        	activity.showAlert("退出之后将无法操作此帐号下的所有记录，请注意。",3);
        	return;
        case R.id.btn_qqlogin:
        case R.id.lin_qqlogin:
        	activity.loadingDialog.show();
            // The dialog is shown first, and QQLoginListener dismisses it on cancel or error.
            activity.tencentAuth.login(activity, "all", activity.qqListener);
            return;
        case R.id.btn_sinalogin:
        case R.id.lin_sinalogin:
        	activity.loadingDialog.show();
        	// Each click makes a new SsoHandler and keeps it on the activity.
        	activity.ssoHandler = new SsoHandler(activity, activity.weiboAuth);
        	activity.ssoHandler.authorize(activity.weiboListener);
            return;
        default:
            return;
        }
	}
}
