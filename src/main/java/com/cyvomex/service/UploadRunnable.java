package com.cyvomex.service;

import android.content.Context;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.util.NetworkUtil;

import java.io.File;
import java.util.List;

/**
 * Uploads the files of new (state 0) and edited (2) entries and keeps each resource id the server
 * gives; with "upload only on Wi-Fi" set (pref iswifi) it waits for Wi-Fi. A bare file name lies in
 * the user's image or voice folder; a file that is gone is dropped from the entry.
 */
class UploadRunnable implements Runnable {
	final ZTAssistService service;

	UploadRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		while (service.running) {
			List<SyncRecord> files;
			synchronized (service.waitLock) {
				files = AppConfig.sessionId == 0 ? null : next();
				if (files == null) {
					SyncRunnable.pause(service);
					continue;
				}
			}
			if (upload(files)) {
				SyncRunnable.wake(service);
			} else {
				SyncRunnable.retryLater(service);
			}
		}
	}

	private List<SyncRecord> next() {
		if (AppConfig.wifiOnlyUpload && !"WIFI".equals(NetworkUtil.getNetworkType(service))) {
			return null;
		}
		CollectionStore store = service.dbHelper;
		List<SyncRecord> files = null;
		FavEntry entry = store.findCollectionByState(0, 1);
		if (entry != null) {
			files = store.listResources(entry.getLocalId(), 0);
		}
		if (files == null) {
			entry = store.findCollectionByState(2, 1);
			if (entry != null) {
				files = store.listResources(entry.getLocalId(), 0);
			}
		}
		return files;
	}

	private boolean upload(List<SyncRecord> files) {
		String userid = service.getSharedPreferences("smartassist", Context.MODE_PRIVATE).getString("userid", "");
		try {
			for (int i = 0; i < files.size(); i++) {
				SyncRecord record = files.get(i);
				File file = new File(record.getPath());
				if (record.getPath().indexOf('/') < 0) {
					file = new File(ImageUtil.getSdCardPath() + "/cyvomex/smartassist/" + AppConfig.channelId
							+ (record.getResType() == 0 ? "/image/" : "/voice/") + record.getPath());
				}
				if (!file.isFile()) {
					service.dbHelper.deleteResource(record.getLocalId());
					continue;
				}
				long resid = HttpUtil2.uploadFile(userid, file);
				if (resid <= 0) {
					return false;
				}
				service.dbHelper.updateResource(record.getLocalId(), resid, "", 0);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
