/*
 * Dispatches clicks for the settings screen and its popups by view id, with one instance shared by
 * the fragment's own views and the views inflated for the update and feedback popups. Each branch
 * reads or changes state held on the fragment: the preferences editor, the current popup, the
 * feedback field and the scroll view. Navigation goes back through the fragment's forwardToMain,
 * while the about, help and login screens and the assist and download services are started from
 * the host activity.
 */
package com.cyvomex.assist.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.DownloadAPKService;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.AboutCyvoMex;
import com.cyvomex.smartassist.CollectWebView;
import com.cyvomex.smartassist.LoginActivity;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

class SettingClickListener implements OnClickListener {
    final SettingFragment outer;

    SettingClickListener(SettingFragment settingfragment) {
        
        super();
        outer = settingfragment;
    }
    
    @Override
    public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			outer.forwardToMain("SettingFragment", 0, 0);
			break;
		case R.id.tv_about:
			intent = new Intent(outer.getActivity(), AboutCyvoMex.class);
			outer.getActivity().startActivity(intent);
			outer.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_keep);
			break;
		case R.id.btn_wifiswitch:
			// Flips the upload flag, stores it under "iswifi" through the editor opened in
			// onCreateView, then updates the switch image to match.
			AppConfig.wifiOnlyUpload = !AppConfig.wifiOnlyUpload ? true : false;
			outer.prefsEditor.putBoolean("iswifi", AppConfig.wifiOnlyUpload);
			outer.prefsEditor.commit();
			outer.wifiSwitchButton.setBackgroundResource(AppConfig.wifiOnlyUpload ? R.drawable.switchon
					: R.drawable.switchoff);
			// Only turning the restriction off starts the assist service, with the "updatanowifi"
			// extra.
			if (!AppConfig.wifiOnlyUpload) {
				intent = new Intent(outer.getActivity(), ZTAssistService.class);
				intent.putExtra("intent", "updatanowifi");
				outer.getActivity().startService(intent);
			}
			break;

		case R.id.tv_updata:
			outer.checkUpdate();
			break;
		case R.id.tv_suggest:
			outer.showPopup(2, null);
			break;
		case R.id.btn_abback:
			// Dropping the reference lets the next showPopup build a fresh window.
			if (outer.popupWindow != null) {
				outer.popupWindow.dismiss();
				outer.popupWindow = null;
			}
			break;
		case R.id.suggestview:
			if (outer.popupWindow != null && outer.popupWindow.isShowing()) {
				outer.popupWindow.dismiss();
			}
			break;
		case R.id.btn_suspeak:
			outer.forwardToMain("SettingFragment", 1, 1);
			break;
		case R.id.btn_send:
			// Whitespace-only input counts as empty: the error toast shows and the popup stays
			// open. Otherwise the text goes to sendSuggestion, which sends it on a background
			// thread, and the popup closes before the thanks toast.
			if (outer.suggestEdit != null) {
				String result = "信息不能为空";
				String suggestion = outer.suggestEdit.getText().toString().trim();
				if (suggestion != null && !"".equals(suggestion)) {
					outer.sendSuggestion(suggestion);
					result = "意见已经发出，谢谢您的支持";
					if (outer.popupWindow != null && outer.popupWindow.isShowing()) {
						outer.popupWindow.dismiss();
					}
				}
				Toast.makeText(outer.getActivity(), result, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.downapk:
			if (outer.popupWindow != null && outer.popupWindow.isShowing()) {
				outer.popupWindow.dismiss();
			}
			break;
		case R.id.btn_downurl:
			if (outer.popupWindow != null && outer.popupWindow.isShowing()) {
				outer.popupWindow.dismiss();
			}
			// The tag holds the download URL string set when the update popup was built; it is
			// handed to the download service as "downloadurl".
			String downloadUrl = (String) v.getTag();
			intent = new Intent(outer.getActivity(), DownloadAPKService.class);
			intent.putExtra("downloadurl", downloadUrl);
			outer.getActivity().startService(intent);
			break;
		case R.id.iv_login:
			Intent intentLogin = new Intent(outer.getActivity(), LoginActivity.class);
			// Started from the activity, so the result for request code 10010 arrives at the
			// activity, not this fragment.
			outer.getActivity().startActivityForResult(intentLogin, 10010);
			outer.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_keep);
			break;
		case R.id.tv_username:
			// Tapping the name behaves like tapping the avatar, which opens login.
			if (outer.avatarImage != null) {
				outer.avatarImage.performClick();
			}
			break;
		case R.id.tv_createshortcut:
			// The shortcut is only created when none exists, so repeat taps show no toast.
			if (!AppUtils.hasShortcut(outer.getActivity())) {
				AppUtils.logDebug("!isAddShortCut()");
				AppUtils.createShortcut(outer.getActivity());
				Toast.makeText(outer.getActivity(), "快捷方式创建成功!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_help:
			Intent intentnew = new Intent(outer.getActivity(), CollectWebView.class);
			intentnew.putExtra("from", "setting");
			intentnew.putExtra("url", "http://service.example:8081/SmartAssistant/release/help/");
			intentnew.putExtra("title", "帮助");
			outer.getActivity().startActivity(intentnew);
			outer.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_keep);
			break;
		case R.id.btn_setting:
			outer.scrollView.setVisibility(outer.scrollView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}

	
    }
}
