package com.cyvomex.service;

import android.content.Intent;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.HttpUtil2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pushes local changes to the server, one entry at a time: deleted entries (state 3) first, then
 * new (0) and edited (2) ones once all their files are uploaded. Waits on waitLock while there is
 * no session or nothing to push, and after a failure until the next command or heartbeat. An entry
 * the server refuses is not sent again (a delete is done here all the same).
 */
class SyncRunnable implements Runnable {
	final ZTAssistService service;

	SyncRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		while (service.running) {
			FavEntry entry;
			synchronized (service.waitLock) {
				entry = AppConfig.sessionId == 0 ? null : next();
				if (entry == null) {
					pause(service);
					continue;
				}
			}
			if (push(entry)) {
				wake(service);
			} else {
				retryLater(service);
			}
		}
	}

	private FavEntry next() {
		CollectionStore store = service.dbHelper;
		FavEntry entry = store.findCollectionByState(3, 1);
		if (entry == null) {
			entry = uploaded(store.findCollectionByState(0, 1));
		}
		if (entry == null) {
			entry = uploaded(store.findCollectionByState(2, 1));
		}
		return entry;
	}

	private FavEntry uploaded(FavEntry entry) {
		if (entry != null && service.dbHelper.listResources(entry.getLocalId(), 0) == null) {
			return entry;
		}
		return null;
	}

	private boolean push(FavEntry entry) {
		CollectionStore store = service.dbHelper;
		boolean delete = entry.getState() == 3;
		try {
			if (!delete || entry.getFavId() > 0) {
				String action = delete ? "delfav" : entry.getFavId() > 0 ? "updatefav" : "addfav";
				String result = HttpUtil2.post("http://api.example:8081/SmartAssistant/servlet?t=sac",
						JsonCodec.buildFavRequest(entry, action,
								delete ? null : store.listResources(entry.getLocalId(), 1)));
				JSONObject root = new JSONObject(result);
				int code = root.optInt("resultcode");
				if (code == 7) {
					// the session is gone: log in again (heartbeat, or the app's "login")
					AppConfig.sessionId = 0;
					return false;
				}
				if (!delete) {
					JSONArray semresults = root.optJSONArray("semresults");
					// the store's lock: an edit or delete that came in meanwhile keeps its state, and
					// the server's id, so that it is sent as an update or delete of this entry
					synchronized (store) {
						FavEntry now = store.findCollectionById(entry.getLocalId());
						if (code == 0) {
							store.markCollectionSynced(entry.getLocalId(), root.optLong("favid", entry.getFavId()),
									semresults == null ? entry.getSemAction() : "{\"semresults\":" + semresults + "}",
									root.optString("memo"));
						} else {
							// refused (e.g. no longer on the server): kept here only, not sent again
							store.updateCollectionState(entry.getLocalId(), 1, "", "");
						}
						if (now != null && now.getState() != entry.getState()) {
							store.updateCollectionState(entry.getLocalId(), now.getState(), "", "");
						}
					}
				}
			}
			if (delete) {
				List<SyncRecord> files = store.listResources(entry.getLocalId(), 1);
				for (int i = 0; files != null && i < files.size(); i++) {
					store.deleteResource(files.get(i).getLocalId());
				}
				store.deleteCollection(entry.getLocalId());
			}
			uploadEnd(service);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Tells the lists that entries changed. */
	static void uploadEnd(ZTAssistService service) {
		Intent intent = new Intent();
		intent.putExtra("flag", "uploadend");
		intent.setAction("updata.assist.broadcast");
		service.sendBroadcast(intent);
	}

	/** Waits on waitLock until a command, the login, another worker or the heartbeat wakes it. */
	static void pause(ZTAssistService service) {
		synchronized (service.waitLock) {
			service.waiting = true;
			try {
				service.waitLock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	static void wake(ZTAssistService service) {
		synchronized (service.waitLock) {
			service.waitLock.notifyAll();
		}
	}

	/** After a failure: without network, message 1002 wakes the workers when it is back. */
	static void retryLater(ZTAssistService service) {
		if (!AppConfig.isNetworkAvailable && !service.handler.hasMessages(1002)) {
			service.handler.sendEmptyMessage(1002);
		}
		pause(service);
	}
}
