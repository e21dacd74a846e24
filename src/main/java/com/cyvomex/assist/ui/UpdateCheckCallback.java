/*
 * Handles the reply to a version check: a reply with a non-empty version opens the owner's popup
 * of kind 1, and anything else tells the user the app is current.
 */
package com.cyvomex.assist.ui;

import android.widget.Toast;

import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

class UpdateCheckCallback implements ResultListener {
	final SettingFragment owner;

	UpdateCheckCallback(SettingFragment settingfragment) {
		super();
		this.owner = settingfragment;
	}

	@Override
	public void onResult(int resultCode, String strResult, String url) {
		AppUtils.logDebug("result = " + strResult);
		// A null reply or the literal "connection error" string means the check failed, so only an
		// error toast appears.
		if (strResult == null || "connection error".equals(strResult)) {
			Toast.makeText(owner.getActivity(), "网络连接错误", Toast.LENGTH_LONG).show();
			return;
		}
		ApkInfo entry = JsonCodec.parseVersionInfo(strResult);
		if (entry != null && entry.getVersion() != null
				&& !"".equals(entry.getVersion())) {
			// The reply is parsed a second time, and the popup receives that new object.
			ApkInfo aEntry = JsonCodec.parseVersionInfo(strResult);
			owner.showPopup(1, aEntry);
		} else
			Toast.makeText(owner.getActivity(), "当前是最新版本",
					Toast.LENGTH_LONG).show();
	}
}
