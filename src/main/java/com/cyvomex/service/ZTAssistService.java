/*
 * Long-lived background service that starts heartbeat, sync, upload and download worker threads
 * once in onCreate. It dispatches the string command in the "intent" extra of each start request:
 * location fetch, stop, daily device-info upload, login, first-run registration, saving or editing
 * a collection entry with its files, deleting an entry, and reloading the Wi-Fi-only upload
 * setting. Entries and resources are stored through CollectionStore, changes are announced on the
 * updata.assist.broadcast action, and reminders are armed or cancelled through AlarmManager. Most
 * commands, and any successful re-login, call notifyAll on waitLock while waiting is true.
 * onDestroy clears running and the session id.
 */
package com.cyvomex.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.net.SacRequester;
import com.cyvomex.net.UpdateRequester;
import com.cyvomex.util.AppUtils;
import com.cyvomex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZTAssistService extends Service {

	/**
	 * Set to false only in onDestroy.
	 */
	boolean running = true;

	/**
	 * Checked before any notifyAll on waitLock in onStartCommand and reLogin.
	 */
	boolean waiting = false;
	/**
	 * Guards reLogin so only one attempt runs at a time; every outcome resets it. While it is set,
	 * the "login" command starts no thread.
	 */
	private boolean loggingIn = false;

	private Runnable syncTask = new SyncRunnable(this);
	private Runnable uploadTask = new UploadRunnable(this);
	private Runnable downloadTask = new DownloadRunnable(this);
	private Runnable heartbeatTask = new HeartbeatRunnable(this);

	private Runnable contactUploadTask = new ContactUploadRunnable(this);
	Runnable loginTask = new LoginRunnable(this);
	/**
	 * Message 1001 is sent immediately for getGPS and after 15 s for register.
	 */
	Handler handler = new ServiceHandler(this);

	private Thread downloadThread;
	private Thread syncThread;
	private Thread uploadThread;
	private Thread heartbeatThread;
	private Thread contactThread;

	Object gpsLock = new Object();

	Object syncLock = new Object();

	/**
	 * The monitor that the command handler and reLogin notify. Entry and resource writes also run
	 * under it.
	 */
	Object waitLock = new Object();

	List pendingEntries = new ArrayList();
	List uploadEntries = new ArrayList();
	List localEntries = new ArrayList();
	List cachedEntries = new ArrayList();

	com.cyvomex.location.LocationTracker locationTracker;

	/**
	 * Reset to -1 on every non-null start intent.
	 */
	long lastRequestId = -1;

	com.cyvomex.cache.CollectionStore dbHelper;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.logDebug("service is created");
		dbHelper = com.cyvomex.cache.CollectionStore.getInstance(getApplicationContext());
		SharedPreferences sp = getSharedPreferences("smartassist",
				Context.MODE_PRIVATE);
		AppConfig.wifiOnlyUpload = sp.getBoolean("iswifi", true);
		startWorkerThreads();
	}

	/**
	 * Each thread is created only while its field is null, so a repeat call starts no duplicates.
	 * The contact and login threads are started elsewhere.
	 */
	private void startWorkerThreads() {
		if (heartbeatThread == null) {
			heartbeatThread = new Thread(heartbeatTask);
			heartbeatThread.start();
		}
		if (syncThread == null) {
			syncThread = new Thread(syncTask);
			syncThread.start();
		}
		if (uploadThread == null) {
			uploadThread = new Thread(uploadTask);
			uploadThread.start();
		}
		if (downloadThread == null) {
			downloadThread = new Thread(downloadTask);
			downloadThread.start();
		}

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which the system can deliver on a restart, skips every command.
		if (intent != null) {
			lastRequestId = -1;
			String command = intent.getStringExtra("intent");
			AppUtils.logDebug("intent " + command);
			if (command != null && "getGPS".equals(command)) {
				Message msg = handler.obtainMessage(1001);
				handler.sendMessage(msg);
				AppUtils.logDebug("getgpsgetgps");
			} else if (command != null && "stopservice".equals(command)) {
				this.stopSelf();
			} else if (command != null && "checktime".equals(command)) {
				SharedPreferences sp = getSharedPreferences("smartassist",
						Context.MODE_PRIVATE);
				// Day-of-month values run 1 to 31, so the default 0 forces an upload on the first
				// check. A stored 5 with today 6 also uploads, while a stored 6 does not.
				int lastDayOfMonth = sp.getInt("checktime", 0);
				int today = AppUtils.getDayOfMonth(System.currentTimeMillis());
				if (today != lastDayOfMonth)
					this.uploadDeviceInfo();
			} else if (command != null && "login".equals(command)) {
				// Starts a login thread only if none has been created, no reLogin is running, and
				// there is no session.
				if (loginThread == null && !loggingIn && AppConfig.sessionId == 0) {
					
					AppConfig.needsSync = intent.getBooleanExtra("newuser", false);
					AppUtils.logDebug("this is newser:"+AppConfig.accountId);
					loginThread = new Thread(loginTask);
					AppUtils.logDebug("login()1212 line 1050");
					loginThread.start();
				}
				// Returns early, which skips the "init" handling and the waitLock notify below;
				// register does the same.
				return super.onStartCommand(intent, flags, startId);
			} else if (command != null && "register".equals(command)) {
				// Re-arms an alarm for every entry of fav type 1 using type 3, which cancels and
				// then sets the alarm without skipping past times.
				Message msg = handler.obtainMessage(1001);
				handler.sendMessageDelayed(msg, 15000);
				SharedPreferences sp = getSharedPreferences("smartassist",
						Context.MODE_PRIVATE);
				AppConfig.wifiOnlyUpload = sp.getBoolean("iswifi", true);
				registerDevice();
				List<FavEntry> list=dbHelper.listByFavType(1);
				if(list!=null&&list.size()>0){
					for(int i=0;i<list.size();i++){
						
						this.scheduleAlarm(list.get(i).getMemo(), list.get(i).getLocalId(), list.get(i).getRemTime(),3);
						AppUtils.logDebug("list.get(i).getMemo() = "+list.get(i).getMemo());
					}
				}
				return super.onStartCommand(intent, flags, startId);
			} else if (command != null && ("HaveNewData".equals(command)||"alterData".equals(command))){
				boolean isNew;
				if("alterData".equals(command))
					isNew=false;
				else
					isNew=true;
				long localid=-1;
				Bundle bundle=intent.getBundleExtra("bundle");
				// Expects the extra "bundle" to hold a serializable FavEntry under "entry".
				FavEntry entry=(FavEntry) bundle.getSerializable("entry");
				AppUtils.logDebug("接收到的entry "+entry.toString());
				String[] pathStr = intent.getStringArrayExtra("pathStr");
				// the workers pick their next entry under waitLock: they see this one with its files
				synchronized (waitLock) {
				if(isNew){
					localid = dbHelper.insertCollection(entry, 0);
					entry.setLocalId(localid);
					AppUtils.logDebug("localid insert = "+localid);
				}else{
					boolean isSuccess=false;
					isSuccess=dbHelper.updateCollection(entry, 2);
					if(isSuccess){
						localid=entry.getLocalId();
						AppUtils.logDebug("localid updata = "+localid+" state = "+entry.getState());
					}
					// If the update fails or leaves no positive id, the entry is inserted instead
					// and from then on treated as new.
					if(localid<=0){
						localid = dbHelper.insertCollection(entry, 0);
						entry.setLocalId(localid);
						isNew=true;
					}
					
				}
				
				if(localid>0){
					
					List<Long> nowAllRecord=new ArrayList<Long>();
					if(pathStr!=null){
						int dataSize=0;
						// The last two slots are special. With length 4, slots 0 and 1 are type 0,
						// slot 2 is type 1 (the voice resource, whose id goes into the entry), and
						// slot 3 is type 2. Empty or null slots are skipped.
						for (int pos = 0; pos < pathStr.length; pos++) {
							
							AppUtils.logDebug("pathStr[+" +pos+ "+] = "+pathStr[pos]);
							if (pathStr[pos] != null&&!"".equals(pathStr[pos])) {
								int resourceType = 0;
								long resourceid;
								if(pos==pathStr.length-2){
									resourceType=1;
									// dataSize keeps this value for the following last slot, so
									// that resource is stored or updated with it as well.
									dataSize=intent.getIntExtra("dataSize", 0);
								}else if(pos==pathStr.length-1)
									resourceType=2;
								// A resource already stored under the same path is reused, and its
								// row is only updated when dataSize is positive.
								long id=dbHelper.findResourceIdByPath(pathStr[pos]);
								if(id<0){
									resourceid = dbHelper.insertResource(localid,pathStr[pos], resourceType,0,dataSize);
								}else{
									if(dataSize>0)
										dbHelper.updateResource(id,  0,"",dataSize);
									resourceid=id;
								}
								AppUtils.logDebug("resouce insert id1 = "+id);
								AppUtils.logDebug("resouce insert id = "+resourceid);
								// An insert returning -1 is left out of the kept set.
								if(resourceid != -1){
									nowAllRecord.add(resourceid);
								if(pos==pathStr.length-2)
									entry.setVoiceId(resourceid);
								}
							}
						}
						// Resources of this entry not named in this request are deleted. This
						// happens only when pathStr is present, so an intent without it leaves
						// existing resources untouched.
						List<SyncRecord> before=dbHelper.listResources(localid, 1);
						if(before!=null&&before.size()>0){
							for(int i=0;i<before.size();i++){
								if(!nowAllRecord.contains(before.get(i).getLocalId())){
									dbHelper.deleteResource(before.get(i).getLocalId());
									AppUtils.logDebug("这张图片被删除了："+before.get(i).getLocalId());
								}
								else
									AppUtils.logDebug("这条数据没有变化");
							}
						}
						
					}
					Intent in = new Intent();
					if(isNew)
					in.putExtra("flag", "newdata");
					else
						in.putExtra("flag", "alertdata");
					in.putExtra("retime", entry.getRemTime());
					in.setAction("updata.assist.broadcast");
					Bundle bun = new Bundle();
					bun.putSerializable("entry", entry);
					in.putExtra("bundle", bun);
					sendBroadcast(in);
					// Passed to scheduleAlarm: 0 arms a new alarm only if it is not already past,
					// while 1 cancels the old alarm first and also skips past times.
					int state=0;
					if(isNew)
						state=0;
					else
						state=1;

					AppUtils.logDebug("this is 1193 assSER");
					// Only fav type 1 entries with a positive reminder time get an alarm.
					if (entry.getRemTime() > 0&&entry.getFavType()==1) {
						this.scheduleAlarm(entry.getMemo(), entry.getLocalId(),
								entry.getRemTime(),state);
					}
				}
				}
			} else if (command != null && "deleteData".equals(command)) {
				// Id 0 is accepted. The row is marked with state 3 rather than removed, and type 2
				// only cancels its alarm.
				long id = intent.getLongExtra("deleteid", -1);
				AppUtils.logDebug("delete id = "+id);
				if (id >= 0) {
					dbHelper.updateCollectionState(id, 3,"","");
					Intent in = new Intent();
					in.putExtra("flag", "deleteData");
					in.setAction("updata.assist.broadcast");
					in.putExtra("deleteid", id);
					this.sendBroadcast(in);
					this.scheduleAlarm("", id, 0, 2);
					AppUtils.logDebug("删除");
				}
			}else if (command != null && "updatanowifi".equals(command)) {
				SharedPreferences sp = getSharedPreferences("smartassist",
						Context.MODE_PRIVATE);
				AppConfig.wifiOnlyUpload = sp.getBoolean("iswifi", true);
			}

			// Handled regardless of the command, and each non-empty value spawns a new contact
			// thread.
			String initcontect = intent.getStringExtra("init");

			if (initcontect != null && !"".equals(initcontect)) {
				contactThread = new Thread(contactUploadTask);
				contactThread.start();
			}

			AppUtils.logDebug("isWait = " + waiting + " str = " + command);
			// Wakes the blocked workers after any non-null command that did not return early.
			if (command != null && waiting) {
				synchronized (waitLock) {
					waitLock.notifyAll();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.logDebug("service destroy");
		// running is cleared before the interrupt and the wake so that the woken threads see the
		// shutdown. Removing the handler's messages also drops a pending delayed 1001.
		running = false;
		heartbeatThread.interrupt();
		SyncRunnable.wake(this);
		handler.removeCallbacksAndMessages(null);
		if (locationTracker != null)
			locationTracker.stop();

		heartbeatThread = null;
		heartbeatTask = null;
		loginTask = null;
		contactUploadTask = null;
		// With the session cleared, a later "login" command can start a login again.
		AppConfig.sessionId = 0;
	}

	

	Thread loginThread;

	/**
	 * Recreates any of the four lists that has been nulled.
	 */
	final void ensureLists() {
		if (pendingEntries == null)
			pendingEntries = new ArrayList();

		if (uploadEntries == null)
			uploadEntries = new ArrayList();

		if (localEntries == null)
			localEntries = new ArrayList();

		if (cachedEntries == null)
			cachedEntries = new ArrayList();
	}

	/**
	 * Logs in again with the stored userid and password and broadcasts login, then loginsuccess or
	 * loginfail on the same Intent, overwriting the flag extra. A missing userid fails without any
	 * network call.
	 */
	final void reLogin() {
		if (!loggingIn) {
			AppUtils.logDebug("login()00");
			loggingIn = true;
			Intent en = new Intent();
			en.putExtra("action", "upstate");
			en.putExtra("flag", "login");
			en.setAction("updata.assist.broadcast");
			sendBroadcast(en);

			SharedPreferences sp = getSharedPreferences("smartassist",
					Context.MODE_PRIVATE);
			String userid = sp.getString("userid", "");
			String pwd = sp.getString("password", "");

			AppUtils.logDebug("userid = " + userid);

			if (userid == null || "".equals(userid)) {
				loggingIn = false;
				en.putExtra("flag", "loginfail");
				sendBroadcast(en);
			} else {
				try {
					JSONObject json = JsonCodec.buildAuthRequest(1, userid, pwd,
							AppUtils.getVersionCode(getApplicationContext())
									+ "");
					String result = HttpUtil2
							.post("http://assistant.example:8081/SmartAssistant/servlet?t=sac",
									json.toString());
					AppUtils.logDebug("re login result received");
					final JSONObject root = new JSONObject(result);
					// resultcode 0 counts as success, but a sessionid of 0 is still treated as a
					// failure.
					if (root.optInt("resultcode") == 0) {
						long id = root.optLong("sessionid");
						if (id != 0 && !"".equals(id)) {
							AppConfig.sessionId = id;
							AppConfig.startTime = System.currentTimeMillis();
							en.putExtra("flag", "loginsuccess");
							en.putExtra("isSync", AppConfig.needsSync);
							AppUtils.logDebug("isSync = "+AppConfig.needsSync);
							sendBroadcast(en);
							loggingIn = false;
							AppUtils.logDebug("isWait = " + waiting);
							// notifyAll requires holding the monitor, hence the synchronized
							// block.
							synchronized (waitLock) {
								if (waiting)
									waitLock.notifyAll();
							}
						} else {
							loggingIn = false;
							en.putExtra("flag", "loginfail");
							sendBroadcast(en);
						}
					} else {
						loggingIn = false;
						en.putExtra("flag", "loginfail");
						sendBroadcast(en);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loggingIn = false;
					en.putExtra("flag", "loginfail");
					sendBroadcast(en);
				}
			}
		}
	}

	/**
	 * On first run, meaning no stored userid, creates a shortcut if absent and registers with the
	 * MAC as both id and password, handing the reply to LoginResultListener. Otherwise starts the
	 * login thread if none exists yet.
	 */
	private void registerDevice() {
		SharedPreferences sp = getSharedPreferences("smartassist",
				Context.MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		if ("".equals(userid)) {
			AppUtils.logDebug("是第一次登录");
			if (!AppUtils.hasShortcut(this)) {
				AppUtils.logDebug("!isAddShortCut()");
				AppUtils.createShortcut(this);
			}
			String macAdr = NetworkUtil.getMacAddress(getApplicationContext());

			// without a usable MAC address the current time serves as the device id
			if (macAdr == null || "".equals(macAdr)
					|| "00:00:00:00:00:00".equals(macAdr)
			) {
				macAdr = System.currentTimeMillis() + "";
			}else
			AppUtils.logDebug("macAdr = " + macAdr);
			final JSONObject json = JsonCodec.buildAuthRequest(0, macAdr,
					macAdr,
					AppUtils.getVersionCode(getApplicationContext()) + "");
			SacRequester sacRequester = new SacRequester();
			sacRequester.sendRequest(json.toString(),
					new LoginResultListener(this, sp, macAdr));
		} else {
			AppUtils.logDebug("不是第一次登录");
			if (loginThread == null) {
					loginThread = new Thread(loginTask);
					AppUtils.logDebug("login()1010");
					loginThread.start();
			}
		}
	}

	/**
	 * Sends the app version code and the OS release. Nothing is sent when the builder returns
	 * null.
	 */
	private void uploadDeviceInfo() {
		final String uploadString = JsonCodec.buildVersionRequest(
				AppUtils.getVersionCode(this) + "", android.os.Build.VERSION.RELEASE
						+ "");
		if (uploadString != null) {
			final UpdateRequester updateRequester = new UpdateRequester();
			updateRequester.sendRequest(
					"http://assistant.example:8081/SmartAssistant/servlet?t=sac",
					uploadString, new UpdateCheckListener(this));
		}

	}

	// type 2 only cancels the alarm; types 0 and 1 skip reminders that are already past
	@SuppressLint("NewApi")
	private void scheduleAlarm(String message, long localId, long time, int type) {
		
		// An empty message is replaced with a fixed default text.
		if (message == null || "".equals(message)) {
			message = "晨星提醒你有事情要做了";
		}
		if (type == 0 || type == 1) {
			if (time < System.currentTimeMillis() - 1000)
				return;
		}
		SharedPreferences sp = getSharedPreferences("smartassist",
				Context.MODE_PRIVATE);
		// The alarm fires pretime before the reminder. With the default 300000 ms, a reminder at T
		// fires at T - 300000.
		int pretime = sp.getInt("preretime", 300000);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 设置闹钟
		Intent intent = new Intent();
		intent.setAction("com.cyvomex.receiver.alarmManager.app.MY_ACTION");
		// 传递一个参数
		intent.putExtra("msg", message);
		intent.putExtra("databasepath", AppConfig.currentUserPath);
		intent.putExtra("localid", localId);
		intent.putExtra("retime", time);
		// an alarm set again (edited reminder) carries the new text and time
		PendingIntent sender = PendingIntent.getBroadcast(this, (int) localId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (type != 0) {
			alarmManager.cancel(sender);
			AppUtils.logDebug("THIS IS 1274 set pos = " + (int) localId);
		}
		AppUtils.logDebug("time = " + time + " pretime = " + pretime + " ");
		if(type != 2){
		// From KitKat on, set may be deferred and batched, so setExact keeps the time precise;
		// earlier versions fire set exactly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, time - pretime, sender);
		}
		else
		{
			AppUtils.logDebug("android 4.4 "+Build.VERSION.SDK_INT);
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time - pretime, sender);
		}
		AppUtils.logDebug("THIS IS 1289 set pos = " + (int) localId);
		}
	}

}
