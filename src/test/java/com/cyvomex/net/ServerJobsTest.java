/*
 * Runs the app's network classes against a local HTTP server that is started once for the class.
 * The tests cover device registration and login, favourite sync into CollectionStore, typed
 * semantic queries, overlapping requests on one requester, file upload and download, and the
 * server's semantic rules. Requesters hand their reply to a Handler on the main looper, so
 * Reply.await keeps idling that looper until a result arrives. login stores the session id in the
 * static AppConfig.sessionId, which query and the favourite requests rely on, so login must run
 * before them in each test.
 */
package com.cyvomex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ActionContent;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.model.SemResult;
import com.cyvomex.model.SyncRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SmartServer;

/** The app's server jobs against the stand-in server (stubs/server) on 127.0.0.1:8081. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * This endpoint takes the JSON account and favourite requests that the helpers post directly.
	 */
	static final String SAC = "http://api.example:8081/SmartAssistant/servlet?t=sac";

	@BeforeClass
	public static void startServer() throws Exception {
		// The server outlives single tests, so each test registers a fresh device id to avoid
		// clashing with accounts left by earlier tests.
		SmartServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SmartServer.stop();
	}

	/** Collects a requester's reply, which arrives through a Handler on the main looper. */
	static class Reply implements ResultListener {
		/**
		 * A null value means no reply yet, so a listener called with a null result keeps await
		 * waiting until its deadline.
		 */
		String result;

		public void onResult(int type, String result, String errorString) {
			this.result = result;
		}

		String await() throws InterruptedException {
			// Waits at most 10 s; each pass idles the main looper so the posted reply is
			// delivered, then sleeps so the request thread can progress.
			long end = System.currentTimeMillis() + 10000;
			while (result == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Fails the test if the deadline passes with no reply.
			assertNotNull(result);
			return result;
		}
	}

	static JSONObject sac(JSONObject request) throws Exception {
		Reply reply = new Reply();
		// SacRequester is given only the request body; the request JSON is rebuilt from the raw
		// reply text.
		new SacRequester().sendRequest(request.toString(), reply);
		return new JSONObject(reply.await());
	}

	/** Registers a new device account, logs in and keeps the session as the app does. */
	static String login() throws Exception {
		// A nanoTime-based id is unique per call and serves as both account name and password.
		String id = "dev" + System.nanoTime();
		// Auth type 0 registers and its reply is ignored; type 1 with the same credentials logs
		// in, and the session id is taken from that reply.
		HttpUtil2.post(SAC, JsonCodec.buildAuthRequest(0, id, id, "1").toString());
		AppConfig.sessionId = new JSONObject(HttpUtil2.post(SAC, JsonCodec.buildAuthRequest(1, id, id, "1")
				.toString())).getLong("sessionid");
		return id;
	}

	static long addFav(String memo, long imageResId) throws Exception {
		FavEntry entry = new FavEntry();
		entry.setMemo(memo);
		entry.setSrc("手工记录");
		entry.setAddTime(System.currentTimeMillis());
		SyncRecord image = new SyncRecord();
		image.setResId(imageResId);
		// A record is attached only for a positive resource id; 0 sends the favourite with no
		// image list.
		List<SyncRecord> list = imageResId > 0 ? Arrays.asList(image) : null;
		// Returns the favid from the server's reply.
		return new JSONObject(HttpUtil2.post(SAC, JsonCodec.buildFavRequest(entry, "addfav", list))).getLong("favid");
	}

	static ResultEntry query(String text) {
		// Posts the text synchronously to the t2an endpoint with the current session id in the asi
		// parameter, unlike QueryRequester, which replies through the looper.
		String url = "http://service.example:8081/SmartAssistant/servlet?t=t2an&asi=" + AppConfig.sessionId + "&ctx=3";
		return JsonCodec.parseSemanticResult(HttpUtil2.post(url, text));
	}

	@Test
	public void deviceRegisterThenLoginGivesSession() throws Exception {
		String id = "dev" + System.nanoTime();
		// The expected codes are 0 for a first registration, 2 for registering the same id again
		// and 4 for a login with the wrong password.
		assertEquals(0, sac(JsonCodec.buildAuthRequest(0, id, id, "1")).getInt("resultcode"));
		assertEquals(2, sac(JsonCodec.buildAuthRequest(0, id, id, "1")).getInt("resultcode"));
		assertEquals(4, sac(JsonCodec.buildAuthRequest(1, id, "wrong", "1")).getInt("resultcode"));
		JSONObject login = sac(JsonCodec.buildAuthRequest(1, id, id, "1"));
		assertEquals(0, login.getInt("resultcode"));
		assertTrue(login.getLong("sessionid") != 0);
	}

	@Test
	public void favSyncDownloadsTheUsersFavouritesIntoTheStore() throws Exception {
		login();
		long plain = addFav("买牛奶", 0);
		long withImage = addFav("看电影", 77);
		Reply reply = new Reply();
		// A successful sync reports "ok" to its listener once it has finished.
		new FavSyncClient().sync(RuntimeEnvironment.getApplication(), "", 0, reply);
		assertEquals("ok", reply.await());

		CollectionStore store = CollectionStore.getInstance(RuntimeEnvironment.getApplication());
		// The two new favourites are fetched locally by their comma-joined favids.
		List<FavEntry> local = store.queryCollections(0, 10, 2, 3, plain + "," + withImage);
		assertEquals(2, local.size());
		// The order of the returned rows is not relied on, so the image favourite is picked by its
		// favid.
		FavEntry film = local.get(0).getFavId() == withImage ? local.get(0) : local.get(1);
		assertEquals("看电影", film.getMemo());
		// The image attached on the server arrives as a local resource record carrying resource id
		// 77.
		List<SyncRecord> files = store.listResources(film.getLocalId(), 1);
		assertEquals(77, files.get(0).getResId());
		// the store is one per process: leave it as found
		store.deleteResource(files.get(0).getLocalId());
		store.deleteCollection(local.get(0).getLocalId());
		store.deleteCollection(local.get(1).getLocalId());
	}

	@Test
	public void typedQueryReturnsParsedSemanticResult() throws Exception {
		login();
		Reply reply = new Reply();
		new QueryRequester().sendRequest("http://service.example:8081/SmartAssistant/servlet?t=t2an&asi="
				+ AppConfig.sessionId + "&ctx=3", "打电话给张三", reply);
		ResultEntry result = JsonCodec.parseSemanticResult(reply.await());
		assertEquals("打电话给张三", result.getRecoText());
		assertEquals("phone.call", result.getSemResults()[0].getIntent().getAction());
		assertEquals("张三", result.getSemResults()[0].getIntent().getName());

		// With a session id that login did not issue, the query comes back with result code 7.
		AppConfig.sessionId = 1;
		assertEquals(7, query("打电话给张三").getResultCode());
	}

	/** A requester asked again before its first reply came gives each reply to its own listener. */
	@Test
	public void overlappingRequestsOnOneRequesterReachTheirOwnListeners() throws Exception {
		String id = login();
		String url = "http://service.example:8081/SmartAssistant/servlet?t=t2an&asi=" + AppConfig.sessionId + "&ctx=3";
		// Eight listeners, two for each requester kind, so every reply can be checked against the
		// call that made it.
		Reply[] replies = { new Reply(), new Reply(), new Reply(), new Reply(), new Reply(), new Reply(), new Reply(),
				new Reply() };
		QueryRequester query = new QueryRequester();
		query.sendRequest(url, "打电话给张三", replies[0]);
		// The second call is made before the first reply arrives; the two texts carry different
		// names, so the checks below can tell the replies apart.
		query.sendRequest(url, "打电话给李四", replies[1]);
		SacRequester sac = new SacRequester();
		sac.sendRequest(JsonCodec.buildAuthRequest(1, id, id, "1").toString(), replies[2]);
		sac.sendRequest(JsonCodec.buildAuthRequest(1, id, id, "1").toString(), replies[3]);
		UpdateRequester update = new UpdateRequester();
		update.sendRequest(SAC, JsonCodec.buildVersionRequest("1", "4.4"), replies[4]);
		update.sendRequest(SAC, JsonCodec.buildVersionRequest("1", "4.4"), replies[5]);
		FavSyncClient sync = new FavSyncClient();
		sync.sync(RuntimeEnvironment.getApplication(), "", 0, replies[6]);
		sync.sync(RuntimeEnvironment.getApplication(), "", 0, replies[7]);
		assertEquals("张三", JsonCodec.parseSemanticResult(replies[0].await()).getSemResults()[0].getIntent().getName());
		assertEquals("李四", JsonCodec.parseSemanticResult(replies[1].await()).getSemResults()[0].getIntent().getName());
		// The other kinds only need each reply to reach its own listener.
		for (int i = 2; i < replies.length; i++)
			replies[i].await();
	}

	@Test
	public void uploadedFileGetsResidAndDownloadsBack() throws Exception {
		String id = login();
		// A four-byte temp file is uploaded under the user id and must come back byte for byte
		// from the file download endpoint.
		File file = File.createTempFile("voice", ".opu");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 3, 1, 2, 3 });
		out.close();
		long resid = HttpUtil2.uploadFile(id, file);
		assertTrue(resid > 0);
		assertArrayEquals(new byte[] { 3, 1, 2, 3 },
				HttpUtil.postForBytes("http://api.example:8081/SmartAssistant/file?a=d&ui=" + id + "&ri=" + resid));
	}

	@Test
	public void semanticRulesGiveCallSmsRemindFavsAndChat() throws Exception {
		login();
		// A phone number written in the text becomes the call action's number.
		assertEquals("13800138000", query("打电话给13800138000").getSemResults()[0].getIntent().getNumber());

		ActionContent sms = query("发短信给李四说晚上回家吃饭").getSemResults()[0].getIntent();
		assertEquals("message.send", sms.getAction());
		assertEquals("李四", sms.getName());
		assertEquals("晚上回家吃饭", sms.getMessage());

		ActionContent remind = query("提醒我明天下午3点30分开会").getSemResults()[0].getIntent();
		// The expected time is tomorrow at 15:30:00.000 local time, and exact equality requires
		// the server to zero the seconds and milliseconds.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, 1);
		at.set(Calendar.HOUR_OF_DAY, 15);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals("remind.add", remind.getAction());
		assertEquals("开会", remind.getContent());
		assertEquals(at.getTimeInMillis(), remind.getRemtime());
		// For "in ten minutes" the time left must be more than 590 000 ms and at most 600 000 ms,
		// which allows up to 10 s between the server's clock reading and this line.
		long soon = query("提醒我十分钟后关火").getSemResults()[0].getIntent().getRemtime() - System.currentTimeMillis();
		assertTrue(soon > 590000 && soon <= 600000);

		long milk = addFav("买牛奶", 0);
		addFav("看电影", 0);
		SemResult found = query("查找收藏牛奶").getSemResults()[0];
		assertEquals("favs", found.getType());
		assertArrayEquals(new Integer[] { (int) milk }, found.getFavIds());
		// This login made a new account, so "my favourites" returns exactly the two favourites
		// added just above.
		assertEquals(2, query("我的收藏").getSemResults()[0].getFavIds().length);

		SemResult chat = query("今天天气怎么样").getSemResults()[0];
		// Text that no rule matches becomes a chat item whose content includes the original text.
		assertEquals("chat", chat.getType());
		assertTrue(chat.getContent().contains("今天天气怎么样"));
	}
}
