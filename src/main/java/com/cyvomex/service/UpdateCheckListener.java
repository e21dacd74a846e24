/*
 * Handles the reply to a version check. A reply whose parsed version is null or empty is ignored.
 * Otherwise the current day of month is saved as "checktime" in the "smartassist" preferences, and
 * the parsed ApkInfo is broadcast with the action "updata.assist.broadcast".
 */
package com.cyvomex.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

class UpdateCheckListener implements ResultListener {

	final ZTAssistService service;

	UpdateCheckListener(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void onResult(int type, String result, String errorString) {
		AppUtils.logDebug("result = " + result);

		ApkInfo mApkInfo = JsonCodec.parseVersionInfo(result);
		if (mApkInfo == null || mApkInfo.getVersion() == null) {
			return;
		} else {
			if ("".equals(mApkInfo.getVersion())) {
				return;
			} else {
				ApkInfo info = JsonCodec.parseVersionInfo(result);
				SharedPreferences prefs = service.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("checktime", AppUtils.getDayOfMonth(System.currentTimeMillis()));
				edit.commit();

				Intent mIntent = new Intent();
				mIntent.putExtra("flag", "newversion");
				mIntent.putExtra("action", "newversion");
				mIntent.setAction("updata.assist.broadcast");
				Bundle mBundle = new Bundle();
				// A receiver must read the "bundle" extra first and then the "newversion" key
				// inside it. ApkInfo must be Serializable for this call.
				mBundle.putSerializable("newversion", info);
				mIntent.putExtra("bundle", mBundle);
				service.sendBroadcast(mIntent);
			}
		}

	}
}
