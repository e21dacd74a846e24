package com.cyvomex.service;

import android.content.Context;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.HttpUtil;

import java.util.List;

/**
 * Fetches the files of entries pulled from the server (state 4) into the user's image and voice
 * folders, keeps their names and then shows the entry as done (state 1).
 */
class DownloadRunnable implements Runnable {
	final ZTAssistService service;

	DownloadRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		while (service.running) {
			FavEntry entry;
			synchronized (service.waitLock) {
				entry = AppConfig.sessionId == 0 ? null : service.dbHelper.findCollectionByState(4, 1);
				if (entry == null) {
					SyncRunnable.pause(service);
					continue;
				}
			}
			if (download(entry)) {
				SyncRunnable.uploadEnd(service);
				SyncRunnable.wake(service);
			} else {
				SyncRunnable.retryLater(service);
			}
		}
	}

	private boolean download(FavEntry entry) {
		String userid = service.getSharedPreferences("smartassist", Context.MODE_PRIVATE).getString("userid", "");
		try {
			List<SyncRecord> files = service.dbHelper.listResources(entry.getLocalId(), 1);
			for (int i = 0; files != null && i < files.size(); i++) {
				SyncRecord record = files.get(i);
				if ((record.getPath() != null && !"".equals(record.getPath())) || record.getResId() <= 0) {
					continue;
				}
				byte[] data = HttpUtil.postForBytes("http://api.example:8081/SmartAssistant/file?a=d&ui="
						+ userid + "&ri=" + record.getResId());
				if (data == null) {
					return false;
				}
				String name = record.getResType() == 0 ? ImageUtil.saveImage(data)
						: ImageUtil.saveVoice(data, data.length, "");
				if (name == null || "error".equals(name)) {
					return false;
				}
				service.dbHelper.updateResource(record.getLocalId(), record.getResId(), name, 0);
			}
			return service.dbHelper.updateCollectionState(entry.getLocalId(), 1, "", "");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
