/*
 * Drives ZTAssistService with the intents the app sends: register, login, HaveNewData, alterData,
 * deleteData, getGPS, init, checktime and an empty command. A local server runs for the whole
 * class, and Robolectric shadows supply the network, alarms, location and contacts. send creates
 * the service on the first intent and gives every intent to onStartCommand with a rising start id.
 * Results are read from the recorded broadcasts (broadcast), from the server's state (fav,
 * SmartServer.file, SmartServer.received), from the shared CollectionStore and from AppConfig
 * statics. Much of the work ends on other threads or in main-looper messages, so await polls a
 * condition while idling the looper.
 */
package com.cyvomex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.FavSyncClient;
import com.cyvomex.net.HttpUtil2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SmartServer;

/** The service's jobs, started with the intents the app sends, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZTAssistServiceTest {
	static final String SAC = "http://api.example:8081/SmartAssistant/servlet?t=sac";
	Application app;
	CollectionStore store;
	/**
	 * Null until a test's first send; tearDown destroys it.
	 */
	ServiceController<ZTAssistService> service;
	/**
	 * Rises with every send, so the start ids are 1, 2, 3 and so on within a test.
	 */
	int startId;

	@BeforeClass
	public static void startServer() throws Exception {
		SmartServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SmartServer.stop();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		store = CollectionStore.getInstance(app);
		// AppConfig is static, so the session is cleared to start each test logged out.
		AppConfig.sessionId = 0;
	}

	@After
	public void tearDown() {
		// A test that destroys the service itself sets the field to null, so it is not destroyed
		// twice.
		if (service != null)
			service.destroy();
	}

	/** startService: the first intent creates the service, every one reaches onStartCommand. */
	void send(Intent intent) {
		if (service == null)
			service = Robolectric.buildService(ZTAssistService.class, intent).create();
		// withIntent makes the controller deliver this intent rather than the one the service was
		// built with.
		service.withIntent(intent).startCommand(0, ++startId);
	}

	Intent command(String name) {
		return new Intent(app, ZTAssistService.class).putExtra("intent", name);
	}

	Intent newData(String name, FavEntry entry) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", entry);
		return command(name).putExtra("bundle", bundle);
	}

	static FavEntry entry(String memo, int favType, long remTime) {
		FavEntry entry = new FavEntry();
		entry.setMemo(memo);
		entry.setSrc("语音添加");
		entry.setFavType(favType);
		entry.setRemTime(remTime);
		entry.setAddTime(System.currentTimeMillis());
		return entry;
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls for up to 20 s and fails with "timed out" rather than returning quietly.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	Intent broadcast(String flag) {
		// Scans a copy of the recorded broadcasts and returns the first whose "flag" extra
		// matches, so a repeated flag yields the earliest one.
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
			if (flag.equals(intent.getStringExtra("flag")))
				return intent;
		return null;
	}

	static JSONObject fav(String userid, String key, Object value) {
		// Both sides are compared as strings, so a numeric favid such as 42 matches the text "42".
		for (JSONObject fav : SmartServer.favs(userid))
			if (String.valueOf(value).equals(fav.optString(key)))
				return fav;
		return null;
	}

	/** The app's start: "register" registers the device on a fresh install and logs in. */
	String login() throws Exception {
		send(command("register"));
		// Waits for both the login broadcast and the end of the service's login thread, so the
		// next command does not overlap a running login.
		await(() -> broadcast("loginsuccess") != null && service.get().loginThread == null);
		// Returns the user id that the service saved in preferences, or "" if none was saved.
		return app.getSharedPreferences("smartassist", Context.MODE_PRIVATE).getString("userid", "");
	}

	static File write(File file, byte[] data) throws Exception {
		// Parent directories are created first so that nested paths under external storage can be
		// written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	@Test
	public void registerOnFreshInstallLogsInAndLoginAfterLostSessionLogsInAgain() throws Exception {
		String userid = login();
		assertTrue(userid.length() > 0);
		// After a fresh registration the saved password equals the user id.
		assertEquals(userid, app.getSharedPreferences("smartassist", Context.MODE_PRIVATE).getString("password", ""));
		assertEquals("upstate", broadcast("loginsuccess").getStringExtra("action"));
		long first = AppConfig.sessionId;
		assertNotEquals(0, first);

		AppConfig.sessionId = 0;
		// With the session cleared, a "login" command for an existing user must bring a new,
		// non-zero session.
		send(command("login").putExtra("newuser", false));
		await(() -> AppConfig.sessionId != 0);
		assertNotEquals(first, AppConfig.sessionId);
	}

	@Test
	public void newEntryWithFilesIsUploadedThenEditAndDeleteReachTheServer() throws Exception {
		String userid = login();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported before the new entry is sent.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		byte[] voice = { 1, 2, 3, 4 };
		byte[] image = { 9, 8, 7 };
		// The voice file name is unique per user and is written under the channel's voice
		// directory, while the entry names it only by file name.
		String voiceName = "note" + userid + ".opu";
		write(new File(Environment.getExternalStorageDirectory(), "cyvomex/smartassist/" + AppConfig.channelId
				+ "/voice/" + voiceName), voice);
		// The photo's full path goes in slot 0 and the voice file name in slot 9; the other slots
		// stay null, and dataSize 2 matches the two filled slots.
		String[] paths = new String[11];
		paths[0] = write(new File(app.getCacheDir(), "photo.jpg"), image).getPath();
		paths[9] = voiceName;
		String memo = "买牛奶" + userid;
		// an edit of a favourite the server no longer holds is refused: it must not hold back the rest
		FavEntry gone = entry("别处已删除", 0, 0);
		// The favid is one the server does not hold, so the edit of this row is refused while the
		// new entry must still upload.
		gone.setFavId(999999999L);
		store.insertCollection(gone, 2);

		send(newData("HaveNewData", entry(memo, 0, 0)).putExtra("pathStr", paths).putExtra("dataSize", 2));
		// The service broadcasts the stored entry at once, and its voiceId is the resource id that
		// the store gave the voice file name.
		FavEntry stored = (FavEntry) broadcast("newdata").getBundleExtra("bundle").getSerializable("entry");
		assertEquals(store.findResourceIdByPath(voiceName), stored.getVoiceId());
		// Waits until the server holds the memo; the voice and image ids it records must lead to
		// the same bytes that were written.
		await(() -> fav(userid, "memo", memo) != null);
		JSONObject fav = fav(userid, "memo", memo);
		assertArrayEquals(voice, SmartServer.file(fav.getLong("voiceid")));
		assertArrayEquals(image, SmartServer.file(fav.getJSONArray("imageids").getLong(0)));

		long id = stored.getLocalId();
		// Waits for local state 1 so that the edit is made on a row that has been uploaded.
		await(() -> store.findCollectionById(id).getState() == 1);
		FavEntry edited = store.findCollectionById(id);
		edited.setMemo("买酸奶" + userid);
		send(newData("alterData", edited));
		long favid = fav.getLong("favid");
		// Waits until the server's favourite with the same favid shows the edited memo.
		await(() -> edited.getMemo().equals(fav(userid, "favid", favid).optString("memo")));

		send(command("deleteData").putExtra("deleteid", id));
		// Delete must remove both the server copy and the local row.
		await(() -> fav(userid, "favid", favid) == null && store.findCollectionById(id) == null);
	}

	@Test
	public void favouriteOnlyOnTheServerIsDownloadedWithItsFilesAndShownDone() throws Exception {
		String userid = login();
		byte[] image = { 5, 6, 7 };
		// The image is uploaded and the favourite added over HTTP, so the favourite exists only on
		// the server.
		long resid = HttpUtil2.uploadFile(userid, write(new File(app.getCacheDir(), "other.jpg"), image));
		SyncRecord record = new SyncRecord();
		record.setResId(resid);
		FavEntry other = entry("另一台手机的收藏", 0, 0);
		long favid = new JSONObject(HttpUtil2.post(SAC, JsonCodec.buildFavRequest(other, "addfav",
				Arrays.asList(record)))).getLong("favid");

		// MainActivity after login: FavSyncClient pulls, its callback wakes the service with ""
		new FavSyncClient().sync(app, "", 0, (type, result, error) -> send(command("")));
		// Done once the row exists locally with state 1 and its imageIds, read here as one
		// resource id, has a non-empty file path, meaning the image was downloaded.
		await(() -> {
			List<FavEntry> local = store.queryCollections(0, 10, 2, 3, "" + favid);
			return local != null && local.get(0).getState() == 1 && local.get(0).getImageIds() != null
					&& !"".equals(store.getResourcePath(Long.parseLong(local.get(0).getImageIds())));
		});
		FavEntry local = store.queryCollections(0, 10, 2, 3, "" + favid).get(0);
		String name = store.getResourcePath(Long.parseLong(local.getImageIds()));
		// The downloaded image sits under the channel's image directory under the name the store
		// recorded.
		File file = new File(Environment.getExternalStorageDirectory(), "cyvomex/smartassist/" + AppConfig.channelId
				+ "/image/" + name);
		assertArrayEquals(image, java.nio.file.Files.readAllBytes(file.toPath()));
		assertNotNull(broadcast("uploadend"));
	}

	@Test
	public void newReminderSetsItsAlarmAndAnEditMovesIt() throws Exception {
		// The reminder is due one hour ahead.
		long at = System.currentTimeMillis() + 3600000;
		send(newData("HaveNewData", entry("开会", 1, at)));
		FavEntry reminder = (FavEntry) broadcast("newdata").getBundleExtra("bundle").getSerializable("entry");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm fires 300 000 ms before the reminder time.
		assertEquals(at - 300000, alarm.triggerAtTime);
		Intent fire = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.cyvomex.receiver.alarmManager.app.MY_ACTION", fire.getAction());
		assertEquals(reminder.getLocalId(), fire.getLongExtra("localid", -1));
		assertEquals("开会", fire.getStringExtra("msg"));

		reminder.setMemo("开周会");
		reminder.setRemTime(at + 1800000);
		send(newData("alterData", reminder));
		// getNextScheduledAlarm takes the alarm off the shadow's list, so a second call returning
		// null shows that the edit left exactly one alarm.
		alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
		// The new reminder time at + 1 800 000 minus 300 000 gives at + 1 500 000.
		assertEquals(at + 1500000, alarm.triggerAtTime);
		assertEquals("开周会", shadowOf(alarm.operation).getSavedIntent().getStringExtra("msg"));
		assertEquals(at + 1800000, shadowOf(alarm.operation).getSavedIntent().getLongExtra("retime", 0));

		// an edit of a reminder whose row is gone meanwhile stores it anew: the alarm names the new row
		store.deleteCollection(reminder.getLocalId());
		send(newData("alterData", reminder));
		// The alarm now names the newly stored row, which holds the edited memo.
		long id = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getLongExtra("localid", -1);
		assertEquals("开周会", store.findCollectionById(id).getMemo());
	}

	@Test
	public void getGpsFillsTheLocation() throws Exception {
		Address street = new Address(Locale.CHINA);
		street.setAddressLine(0, "上海市徐汇区漕溪北路88号");
		street.setLocality("上海市");
		street.setSubLocality("徐汇区");
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Arrays.asList(street));
		// The static location state is reset before the command.
		AppConfig.endTime = 0;
		AppConfig.currentGps = null;

		send(command("getGPS"));
		// The looper is idled after the command so the location request is registered before the
		// location is simulated.
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.19);
		fix.setLongitude(121.44);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.19, AppConfig.currentGps.getLatitude(), 1e-9);
		assertEquals("上海市,徐汇区", AppConfig.cityAndDistrict);

		// stopped, the service ends the 180 s location loop
		ZTAssistService stopped = service.get();
		service.destroy();
		service = null;
		assertFalse(stopped.handler.hasMessages(1001));
	}

	/** The phone book as the contacts provider serves it. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Only query is used; the other provider methods do nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query returns the same three rows whatever its arguments; MatrixCursor throws if
		 * the caller's projection does not have exactly two columns, name then number.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "张三", "138 0013-8000" });
			cursor.addRow(new Object[] { "张三", "010-62345678" });
			cursor.addRow(new Object[] { "李四", "13900139000" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void initUploadsTheContacts() throws Exception {
		// Registered under the contacts authority so the service's contact queries reach
		// PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		login();
		long session = AppConfig.sessionId;
		// Unlike the other commands, this one is named by the "init" extra rather than by
		// "intent".
		send(new Intent(app, ZTAssistService.class).putExtra("init", "init"));
		// Waits for an upload that carries this login's session, which skips uploads made after
		// earlier logins.
		await(() -> {
			List<JSONObject> sent = SmartServer.received("upcontacts");
			return !sent.isEmpty() && sent.get(sent.size() - 1).getLong("sessionid") == session;
		});
		List<JSONObject> sent = SmartServer.received("upcontacts");
		// Numbers are grouped under each name in first-seen order with spaces and dashes removed,
		// so "138 0013-8000" becomes "13800138000" and "010-62345678" becomes "01062345678".
		assertEquals(new JSONArray("[{\"name\":\"张三\",\"numbers\":[\"13800138000\",\"01062345678\"]},"
				+ "{\"name\":\"李四\",\"numbers\":[\"13900139000\"]}]").toString(),
				sent.get(sent.size() - 1).getJSONArray("contacts").toString());
	}

	@Test
	public void checktimeBroadcastsNewVersionAndSurvivesAServerError() throws Exception {
		SmartServer.stop();
		// With the real server stopped, a server on the same port answers every request with 500
		// and counts the requests.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", SmartServer.PORT), 0);
		final int[] asked = new int[1];
		failing.createContext("/", exchange -> {
			asked[0]++;
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			send(command("checktime"));
			await(() -> asked[0] > 0);
			// After the first request arrives, a short wait and a looper idle give any resulting
			// broadcast time to be delivered before the check.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			failing.stop(0);
			// The real server is restarted even on failure, so later tests in the class still
			// reach it.
			SmartServer.start();
		}
		// A server error must produce no new-version broadcast.
		assertEquals(null, broadcast("newversion"));

		SmartServer.offerVersion("99", "新的版本", "http://app.vendor.example:8081/SmartAssistant/release/a.apk");
		try {
			send(command("checktime"));
			await(() -> broadcast("newversion") != null);
		} finally {
			// The offered version is withdrawn even on failure, so later checks do not see it.
			SmartServer.offerVersion(null, null, null);
		}
		// The offered version arrives as an ApkInfo in the broadcast's bundle under "newversion".
		ApkInfo info = (ApkInfo) broadcast("newversion").getBundleExtra("bundle").getSerializable("newversion");
		assertEquals("99", info.getVersion());
		assertEquals("新的版本", info.getDescription());
	}
}
