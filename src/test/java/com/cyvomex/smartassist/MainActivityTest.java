/*
 * Drives the main screen end to end, covering the splash and guide and voice input from a scripted
 * microphone source. It also covers the chat popup, saving favourites and reminders, calling and
 * texting from a test contacts provider, the result page, a local voice note, screen switching
 * with Back, network loss and an update offer. Frames are paused in setUp and time advances in 10
 * ms steps, so animations run only as the looper clock moves. open ends the previous controller
 * before building a new one, and tearDown closes the last one. online registers and logs in a
 * fresh account over HTTP, then marks the network available.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.service.DownloadAPKService;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.speech.MicSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that open and tearDown can end the previous activity's lifecycle; main is the
	 * activity it holds.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** The phone book: 张三 has a landline, then a mobile. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * A query whose first argument is the known name gets two rows in the requested columns: a
		 * landline first, then a mobile. The call test therefore expects the first number and the
		 * SMS test the mobile. Any other name gets an empty cursor.
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(cols);
			if ("张三".equals(args[0])) {
				cursor.addRow(new Object[] { "张三", "6123 4567" });
				cursor.addRow(new Object[] { "张三", "138 0013 8000" });
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// frames come with the clock: endless animations (the recording's waves) cannot run it away
		ShadowChoreographer.setPaused(true);
		// These AppConfig fields are static and shared between tests, so each test starts offline
		// with no session and no candidate places.
		AppConfig.isNetworkAvailable = false;
		AppConfig.sessionId = 0;
		AppConfig.candidateLocations = null;
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		// Clearing the audio source and withdrawing the version offer keep one test's scripted
		// input from reaching the next test.
		ShadowAudioRecord.clearSource();
		SmartServer.offerVersion(null, null, null);
		SmartServer.stop();
	}

	private MainActivity open(Intent intent) {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return main = controller.get();
	}

	private Intent launcher() {
		// The package's launch intent, so the activity starts as it would from the home screen.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** A registered device account, logged in: the prefs hold it, AppConfig its session. */
	private void online() throws Exception {
		SmartServer.start();
		String sac = "http://api.example:8081/SmartAssistant/servlet?t=sac", id = "m" + System.nanoTime();
		// Type 0 registers the account and type 1 logs it in. The login returns the session id,
		// which is set directly into AppConfig.
		HttpUtil2.post(sac, JsonCodec.buildAuthRequest(0, id, id, "1").toString());
		AppConfig.sessionId = new JSONObject(HttpUtil2.post(sac, JsonCodec.buildAuthRequest(1, id, id, "1").toString()))
				.getLong("sessionid");
		AppConfig.isNetworkAvailable = true;
		app.getSharedPreferences("smartassist", 0).edit().putString("userid", id).putString("password", id).commit();
	}

	/** Runs the app's time in steps, so that the frames (paused) come in between as they would. */
	private static void idle(int ms) {
		// For ms = 50 the loop runs five 10 ms steps. Any value that is not a multiple of 10
		// rounds up to the next step, and 0 runs no step.
		for (int t = 0; t < ms; t += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the app's time (about as fast as the real one) until done holds, for at most 20 s. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Each pass checks the deadline, advances looper time by 20 ms, then sleeps 10 ms of real
		// time so that other threads can run. The condition is tested before the first pass, so
		// one that already holds returns at once.
		for (long end = System.nanoTime() + 20000000000L; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.nanoTime() < end);
			idle(20);
		}
	}

	/** Taps the home menu (laid out at 800x480): mic (548, 288), record (470, 420); then a frame is drawn. */
	private void tapMenu(int x, int y) {
		View menu = main.findViewById(R.id.mainview);
		// The view is measured and laid out by hand at 800x480, so the tap coordinates hit the
		// same spots on any test screen.
		menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 800, 480);
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		menu.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	/** Says the words into the recognizer started by start, until the session is over. */
	private void speak(String words, Runnable start) throws Exception {
		// The server is given the words to recognize and the mic source supplies the audio. The
		// session counts as over once the popup is cleared and voice activity detection is off.
		SmartServer.hear(words);
		ShadowAudioRecord.setSource(new MicSource(0.3, 1.0, 0));
		start.run();
		assertTrue(main.popupWindow.isShowing());
		until(() -> main.popupWindow == null && !main.speechManager.isVadEnabled());
	}

	private void speak(String words) throws Exception {
		speak(words, () -> tapMenu(548, 288));
	}

	private static View popup() {
		// The application's most recent popup window, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private String title() {
		return text(main.getWindow().getDecorView(), R.id.tv_appname);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void click(View view, int id) {
		view.findViewById(id).performClick();
		idle(50);
	}

	private boolean back() {
		// Back goes through dispatchKeyEvent like a real key, and the returned flag says whether
		// the screen consumed it.
		boolean handled = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(50);
		return handled;
	}

	/** The request the main screen sent the service, carried out the way Android starts it. */
	private Intent deliver(String what) {
		Intent sent;
		// Started-service intents are consumed in order until one carries the wanted "intent"
		// extra. Non-matching intents are discarded, and null means none matched.
		while ((sent = shadowOf(app).getNextStartedService()) != null)
			if (what.equals(sent.getStringExtra("intent"))) {
				// The service is created and started by hand, because Robolectric records
				// startService calls without running the service.
				Robolectric.buildService(ZTAssistService.class, sent).create().startCommand(0, 1);
				idle(50);
				return sent;
			}
		return null;
	}

	/** Whether the list on the screen holds the entry with this memo. */
	private static boolean holds(android.app.Fragment screen, int list, String memo) {
		// Only FavEntry items are compared; any other adapter item is skipped.
		Adapter items = ((AdapterView<?>) screen.getView().findViewById(list)).getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) instanceof FavEntry && memo.equals(((FavEntry) items.getItem(i)).getMemo()))
				return true;
		return false;
	}

	/** The fragment of that index is the one shown, alone. */
	private void onScreen(int index) {
		idle(500);
		// currFragment must equal the index, and of the five fragments only the one at that index
		// may be visible.
		assertEquals(index, main.currFragment);
		for (int i = 0; i < 5; i++)
			assertEquals("screen " + i, i == index, ((android.app.Fragment) main.fragments.get(i)).isVisible());
	}

	@Test
	public void startShowsTheSplashThenHomeWithBadgeAndTheGuideOnAFirstRun() {
		FavEntry reminder = new FavEntry();
		reminder.setFavType(1);
		reminder.setMemo("续签合同");
		// days ahead, after the reminders other tests list
		reminder.setRemTime(System.currentTimeMillis() + 3 * 86400000L);
		// The reminder is stored before the screen opens, so the badge includes it.
		CollectionStore.getInstance(app).insertCollection(reminder, 0);
		open(launcher());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_startpicture).getVisibility());
		// Two seconds of looper time are enough for the splash to go.
		idle(2000);
		assertEquals(View.GONE, main.findViewById(R.id.iv_startpicture).getVisibility());
		onScreen(0);
		assertEquals("点滴(离线)", title());
		// The badge must show the store's reminder count at the current time, compared as a
		// string.
		assertEquals("" + CollectionStore.getInstance(app).countReminders(System.currentTimeMillis()),
				text(main.getWindow().getDecorView(), R.id.tv_remindnum));
		assertEquals("register", shadowOf(app).getNextStartedService().getStringExtra("intent"));

		// the guide stays until "complete" on its last page
		View guide = main.findViewById(R.id.rel_lead);
		assertEquals(View.VISIBLE, guide.getVisibility());
		((ViewPager) ((ViewGroup) main.findViewById(R.id.addview)).getChildAt(0)).setCurrentItem(2);
		// The pager was moved to its third page first, where the complete button sits.
		click(main.getWindow().getDecorView(), R.id.btn_complete);
		assertEquals(View.GONE, guide.getVisibility());

		// With a user id in the preferences it is no longer a first run, so reopening skips the
		// guide.
		app.getSharedPreferences("smartassist", 0).edit().putString("userid", "u1").commit();
		open(launcher());
		assertEquals(View.GONE, main.findViewById(R.id.rel_lead).getVisibility());
	}

	@Test
	public void speakingShowsLiveTextThenTheChatReply() throws Exception {
		online();
		open(launcher());
		SmartServer.hear("现在几点");
		ShadowAudioRecord.setSource(new MicSource(0.3, 1.0, 0));
		tapMenu(548, 288);
		assertTrue(main.popupWindow.isShowing());
		// Waiting for chatPopup, rather than for the session to end, lets the live text be read
		// while the view still holds it.
		until(() -> main.chatPopup != null);
		assertEquals("现在几点", main.showImmeRecView.getText().toString());
		View chat = popup();
		// Only the prefix is checked, because the reply carries the current time.
		assertTrue(text(chat, R.id.tv_result).startsWith("现在是"));
		assertEquals(View.GONE, chat.findViewById(R.id.btn_cancel).getVisibility());
		// a lone chat reply closes by itself
		idle(8000);
		assertFalse(main.chatPopup != null && main.chatPopup.isShowing());
	}

	@Test
	public void callAndSmsByNameLookTheNumberUp() throws Exception {
		// The provider is registered under the contacts authority, so the screen's lookup reaches
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		online();
		open(launcher());
		speak("打电话给张三");
		assertEquals("打电话给:张三", text(popup(), R.id.btn_call));
		click(popup(), R.id.btn_call);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// "6123 4567" becomes tel:61234567: the first row's number is used with its spaces
		// removed.
		assertEquals("tel:61234567", call.getDataString());

		speak("发短信给张三说晚点到");
		assertEquals("发短信给:张三", text(popup(), R.id.btn_message));
		click(popup(), R.id.btn_message);
		Intent sms = shadowOf(main).getNextStartedActivity();
		// For SMS the mobile row is used, and the words after 说 become the message body.
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("晚点到", sms.getStringExtra("sms_body"));

		speak("打电话给李四");
		click(popup(), R.id.btn_call);
		// An unknown name only shows a toast and starts no activity.
		assertEquals("未找到联系人", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void savingByVoiceOpensTheListHoldingIt() throws Exception {
		online();
		open(launcher());
		AppConfig.candidateLocations = new ArrayList<String>(Arrays.asList("东门"));
		AppConfig.cityAndDistrict = "东门路1号";
		speak("收藏周末去钓鱼");
		View chat = popup();
		assertEquals("收藏周末去钓鱼", text(chat, R.id.et_recResult));
		((EditText) chat.findViewById(R.id.et_recResult)).setText("周末钓鱼 ");
		// The edited text ends in a space, and the saved memo has it trimmed.
		click(chat, R.id.btn_addcollect);
		// Saving sends HaveNewData to the service with the entry serialized in a bundle. deliver
		// runs the service with it and returns the intent the entry is read from.
		FavEntry saved = (FavEntry) deliver("HaveNewData").getBundleExtra("bundle").getSerializable("entry");
		assertEquals("周末钓鱼", saved.getMemo());
		assertEquals("语音添加", saved.getSrc());
		// Saving a favourite switches to fragment 2, the favourites list.
		onScreen(2);
		assertTrue(holds(main.collectFragment, R.id.lv_show, "周末钓鱼"));
		back();
		onScreen(0);

		speak("提醒我后天上午9点复诊");
		assertEquals(View.VISIBLE, popup().findViewById(R.id.btn_addremind).getVisibility());
		click(popup(), R.id.btn_addremind);
		saved = (FavEntry) deliver("HaveNewData").getBundleExtra("bundle").getSerializable("entry");
		// The reminder's memo keeps only the task; the spoken day and time are taken out of it.
		assertEquals("复诊", saved.getMemo());
		assertEquals(1, saved.getFavType());
		// each entry holds the places and the address once; the places stay as they were
		assertEquals(Arrays.asList("东门", "东门路1号"), saved.getCandiLocs());
		assertEquals(Arrays.asList("东门"), AppConfig.candidateLocations);
		onScreen(3);
		assertTrue(holds(main.remindFragment, R.id.lv_remind, "复诊"));

		// from the reminders list to the favourites: one list shown, Back leads home, both open again
		speak("收藏带伞", () -> click(main.remindFragment.getView(), R.id.btn_speak));
		click(popup(), R.id.btn_addcollect);
		onScreen(2);
		back();
		onScreen(0);
		// After Back, the bottom buttons open the reminders and favourites lists directly.
		click(main.getWindow().getDecorView(), R.id.btn_remind);
		onScreen(3);
		back();
		click(main.getWindow().getDecorView(), R.id.btn_collect);
		onScreen(2);
	}

	@Test
	public void linksOpenTheResultPageAndCancelKeepsNothing() throws Exception {
		online();
		open(launcher());
		// A search opens fragment 1, the result page, and Back returns home.
		speak("搜索天气");
		onScreen(1);
		back();
		onScreen(0);

		speak("收藏一本书");
		// Cancel drops the pending result and sends no HaveNewData, so deliver finds nothing and
		// returns null.
		click(popup(), R.id.btn_cancel);
		assertNull(main.currentResult);
		assertNull(deliver("HaveNewData"));
		onScreen(0);
	}

	@Test
	public void localVoiceNoteOpensTheEditorWithThatVoice() throws Exception {
		// 4.5 s of mic input and nothing after it; the recorder leaves out the first 0.5 s: a 4 s note
		MicSource mic = new MicSource(0.5, 3.5, 0.5) {
			// Once the source reports done it returns 0 bytes instead of more audio, so the
			// recording ends where the script does.
			@Override
			public synchronized int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				return done() ? 0 : super.readInByteArray(buf, off, len, blocking);
			}
		};
		ShadowAudioRecord.setSource(mic);
		open(launcher());
		// Tapping the record spot starts a local recording, and the hint says up to two minutes
		// can be recorded.
		tapMenu(470, 420);
		assertEquals("可录两分钟之内语音", main.hintText.getText().toString());
		until(mic::done);
		click(popup(), R.id.btn_stoprecord);
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent editor = shadowOf(main).getNextStartedActivity();
		// The editor is opened with flag 3, the note's length in whole seconds, and a file name
		// relative to the channel's voice folder.
		assertEquals(3, editor.getIntExtra("flag", 0));
		assertEquals(4, editor.getIntExtra("dataSize", 0));
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/cyvomex/smartassist/" + AppConfig.channelId
				+ "/voice/" + editor.getStringExtra("voicepath")).length() > 0);
		NewCollectActivity opened = Robolectric.buildActivity(NewCollectActivity.class, editor).setup().get();
		assertEquals(View.VISIBLE, opened.mVoiceLayout.getVisibility());
		// The editor shows the length as whole seconds followed by an apostrophe.
		assertEquals("4'", opened.mSpeakTimeText.getText().toString());
	}

	@Test
	public void screensOpenFromHomeAndBackReturnsThenAsksBeforeLeaving() {
		open(launcher());
		View home = main.getWindow().getDecorView();
		int[] buttons = { R.id.btn_collect, R.id.btn_remind, R.id.btn_setting };
		// Fragments 2 to 4 belong to the three buttons in order. Each Back must be consumed and
		// must lead home.
		for (int i = 0; i < 3; i++) {
			click(home, buttons[i]);
			onScreen(i + 2);
			assertTrue(back());
			onScreen(0);
		}
		// the second Back within 2 s would end the process: only the first is tried here
		back();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// At home the first Back only warns with a toast and does not finish the activity.
		assertFalse(main.isFinishing());
	}

	@Test
	public void theNetworkIsWatchedOnceHoweverOftenTheScreenComesBack() {
		open(launcher());
		// Two extra pause/resume cycles: a receiver registered again on each resume would be
		// counted more than once.
		controller.pause().resume().pause().resume();
		int watching = 0;
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
			if (receiver instanceof FragmentNetworkReceiver)
				watching++;
		assertEquals(1, watching);
		// a main screen closed before it was ever shown closes cleanly
		Robolectric.buildActivity(MainActivity.class, launcher()).create().destroy();
	}

	@Test
	public void shortcutRecordsWithTimerAndReminderNotificationOpensTheList() throws Exception {
		// The source is set before open because the startrecord extra starts recording as the
		// screen comes up.
		ShadowAudioRecord.setSource(new MicSource(0, 0, 5));
		app.getSharedPreferences("smartassist", 0).edit().putString("userid", "u1").commit();
		open(new Intent(launcher()).putExtra("action", "startrecord"));
		// A startrecord launch shows no splash.
		assertEquals(View.GONE, main.findViewById(R.id.iv_startpicture).getVisibility());
		idle(1000);
		assertTrue(main.popupWindow.isShowing());
		// setUp cleared the network flag, so the recording can only be kept as a local voice note.
		assertEquals("未开启网络，只能存为本地语音", main.hintText.getText().toString());
		idle(2000);
		assertEquals("00:01", main.timeView.getText().toString());
		click(popup(), R.id.btn_stoprecord);
		until(() -> main.popupWindow == null);

		// the reminder's notification (ZTRemindReceiver) opens the reminders list
		controller.newIntent(new Intent(app, MainActivity.class).putExtra("action", "Notification").putExtra("retime", 99L));
		// A Notification action delivered through newIntent switches the open screen to fragment
		// 3, the reminders list.
		onScreen(3);
	}

	@Test
	public void newVersionPopupAndALostNetworkThatComesBackLogsIn() throws Exception {
		online();
		// A high version is offered, so the checktime run by the service reports an update and the
		// screen shows its popup with the description.
		SmartServer.offerVersion("99", "修复问题", "http://www.vendor.example/app.apk");
		open(launcher());
		idle(5000);
		deliver("checktime");
		until(() -> main.tipPopup != null);
		assertEquals("简介：修复问题", text(popup(), R.id.tv_description));
		// The download button starts DownloadAPKService with the offered url.
		click(popup(), R.id.btn_downurl);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadAPKService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://www.vendor.example/app.apk", download.getStringExtra("downloadurl"));

		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		// Clearing the active network and broadcasting the change takes the screen offline: the
		// title gains the offline suffix and the session drops to 0.
		shadowOf(net).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		assertEquals("点 滴(离线)", title());
		assertEquals(0, AppConfig.sessionId);
		// Restoring the network makes the screen ask the service to log in. Delivering "login"
		// runs that request, and the title loses its offline suffix once a session exists.
		shadowOf(net).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		deliver("login");
		until(() -> "点 滴".equals(title()));
		assertTrue(AppConfig.sessionId > 0);
	}
}
