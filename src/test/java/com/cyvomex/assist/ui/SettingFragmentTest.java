/*
 * Exercises the settings fragment. open() hosts it in ll_replace with a change listener that
 * records each callback as one string. tap(), select() and popup() drive its buttons, spinners and
 * popup dialogs, while idle() runs queued main-looper work. Results are checked in the
 * "smartassist" preferences, in scheduled alarms, and in started services, activities and
 * broadcasts. The update and feedback tests also check what the local SmartServer receives, and
 * the server is stopped after every test.
 */
package com.cyvomex.assist.ui;

import static com.cyvomex.speech.MicSource.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.model.FavEntry;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.service.DownloadAPKService;
import com.cyvomex.smartassist.AboutCyvoMex;
import com.cyvomex.smartassist.CollectWebView;
import com.cyvomex.smartassist.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	/**
	 * The preferences file the fragment writes, read back to check each setting.
	 */
	private final SharedPreferences prefs = host.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
	private final List<String> changes = new ArrayList<String>();

	@After
	public void tearDown() {
		// Runs after every test, including ones that never started the server.
		SmartServer.stop();
	}

	/** Hosted as the main screen hosts it: in the container ll_replace, which popups anchor to. */
	private SettingFragment open() {
		// The container is made only on the first call, so a second open() replaces the fragment
		// in the same place; the image-size test relies on this to see saved values reloaded.
		if (host.findViewById(R.id.ll_replace) == null) {
			FrameLayout container = new FrameLayout(host);
			container.setId(R.id.ll_replace);
			host.setContentView(container);
		}
		SettingFragment fragment = new SettingFragment();
		// Each callback becomes from + action + obj joined as text, for example
		// "SettingFragment11".
		fragment.setChangeListener((from, action, obj) -> changes.add(from + action + obj));
		host.getSupportFragmentManager().beginTransaction().replace(R.id.ll_replace, fragment).commit();
		idle();
		return fragment;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		host.findViewById(id).performClick();
		idle();
	}

	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null unless the latest popup is still showing, so a closed dialog reads as null.
		return window != null && window.isShowing() ? window.getContentView() : null;
	}

	private void select(int spinner, int position) {
		((Spinner) host.findViewById(spinner)).setSelection(position);
		idle();
	}

	private long remind(String memo, long remTime) {
		FavEntry e = new FavEntry();
		e.setMemo(memo);
		e.setFavType(1);
		e.setRemTime(remTime);
		return CollectionStore.getInstance(host).insertCollection(e, 0);
	}

	@Test
	public void wifiOnlySwitchFlipsAndTellsTheService() {
		SettingFragment fragment = open();
		// Wi-Fi-only starts on, and each tap flips both the drawable and the "iswifi" pref. The
		// getBoolean defaults are the opposite of the expected value, so an unwritten key fails
		// the check.
		assertEquals(R.drawable.switchon, shadowOf(fragment.wifiSwitchButton.getBackground()).getCreatedFromResId());
		tap(R.id.btn_wifiswitch);
		assertEquals(R.drawable.switchoff, shadowOf(fragment.wifiSwitchButton.getBackground()).getCreatedFromResId());
		assertFalse(prefs.getBoolean("iswifi", true));
		// Turning it off also tells the service through an "updatanowifi" intent.
		assertEquals("updatanowifi", shadowOf(host).getNextStartedService().getStringExtra("intent"));
		tap(R.id.btn_wifiswitch);
		assertEquals(R.drawable.switchon, shadowOf(fragment.wifiSwitchButton.getBackground()).getCreatedFromResId());
		assertTrue(prefs.getBoolean("iswifi", false));
	}

	@Test
	public void leadTimeReArmsEveryPendingReminderEarlier() {
		// Two reminders, due an hour and a day ahead.
		long soon = System.currentTimeMillis() + 3600000, later = soon + 86400000;
		long a = remind("lead-a", soon), b = remind("lead-b", later);
		open();
		// Position 2 of the lead-time spinner stores 600000 ms; each of the two reminders' alarms
		// must then be re-armed that much before its remind time.
		select(R.id.sp_preretime, 2);
		assertEquals(600000, prefs.getInt("preretime", 0));
		List<Long> times = new ArrayList<Long>();
		AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Alarms are matched to the reminders by the "localid" extra of their pending intent.
			long id = shadowOf(alarm.operation).getSavedIntent().getLongExtra("localid", 0);
			if (id == a || id == b)
				times.add(alarm.getTriggerAtMs());
		}
		assertTrue(times.toString(), times.contains(soon - 600000) && times.contains(later - 600000));
	}

	@Test
	public void imageSizeIsKeptAndAllSyncsEverything() throws Exception {
		open();
		select(R.id.sp_imagesize, 2);
		// The default of 1 differs from the expected 2, so the check proves a write.
		assertEquals(2, prefs.getInt("imagesize", 1));
		Thread.sleep(800);
		// Position 4 of the download spinner syncs all data: a broadcast with "formtime" 0 asks
		// for everything from time zero, and a toast says the sync is running.
		select(R.id.sp_downloaddata, 4);
		Intent sync = shadowOf(host).getBroadcastIntents().get(0);
		assertEquals("updata.assist.broadcast", sync.getAction());
		assertEquals("loginsuccess", sync.getStringExtra("flag"));
		assertEquals(0, sync.getLongExtra("formtime", -1));
		assertEquals("数据正在同步中...", ShadowToast.getTextOfLatestToast());

		open();
		// Reopening reads the image size back from the prefs.
		assertEquals(2, ((Spinner) host.findViewById(R.id.sp_imagesize)).getSelectedItemPosition());
	}

	@Test
	public void aboutHelpAndShortcut() {
		open();
		tap(R.id.tv_about);
		assertEquals(AboutCyvoMex.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		tap(R.id.tv_help);
		Intent help = shadowOf(host).getNextStartedActivity();
		assertEquals(CollectWebView.class.getName(), help.getComponent().getClassName());
		assertEquals("http://service.example:8081/SmartAssistant/release/help/", help.getStringExtra("url"));
		tap(R.id.tv_createshortcut);
		// The shortcut broadcast carries an inner intent whose "action" extra is "startrecord".
		Intent shortcut = shadowOf(host).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("startrecord", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("action"));
		assertEquals("快捷方式创建成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffersANewerVersionOrSaysLatest() throws Exception {
		SmartServer.start();
		open();
		// With no version offered, the check answers that the app is current.
		SmartServer.offerVersion(null, null, null);
		tap(R.id.tv_updata);
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());

		// the offered archive is one the server holds (3000 bytes, not signed like the app)
		File archive = new File(host.getCacheDir(), "app.apk");
		FileOutputStream out = new FileOutputStream(archive);
		out.write(new byte[3000]);
		out.close();
		// The upload returns the server's resource id, which the download URL then names.
		long resid = HttpUtil2.uploadFile("u1", archive);
		String url = "http://service.example:8081/SmartAssistant/file?a=d&ui=u1&ri=" + resid;
		// A version "2" offer with a description makes the fragment show the update popup.
		SmartServer.offerVersion("2", "修复问题", url);
		tap(R.id.tv_updata);
		idleUntil(() -> popup() != null);
		View content = popup();
		assertEquals("简介：修复问题", ((TextView) content.findViewById(R.id.tv_description)).getText().toString());
		// The download button closes the popup and starts DownloadAPKService with the offered URL.
		content.findViewById(R.id.btn_downurl).performClick();
		assertEquals(null, popup());
		Intent download = shadowOf(host).getNextStartedService();
		assertEquals(DownloadAPKService.class.getName(), download.getComponent().getClassName());
		assertEquals(url, download.getStringExtra("downloadurl"));

		// started as Android starts it: the download ends at 100% in its notification, and the
		// archive, not signed like the app, is deleted instead of installed
		DownloadAPKService service = Robolectric.buildService(DownloadAPKService.class, download).create().startCommand(0, 1).get();
		// idleUntil keeps running the main looper until the service has stopped itself.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		View progress = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentView.apply(host, null);
		assertEquals("100%", ((TextView) progress.findViewById(R.id.down_data)).getText().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
		assertFalse(new File(host.getFilesDir(), "DiandiAssist.apk").exists());
		assertEquals(null, shadowOf(host).getNextStartedActivity());

		// a download that fails (the archive is gone) ends too, with no notification or file left;
		// so does a restart by the system, which hands no intent
		Intent gone = new Intent(download).putExtra("downloadurl", url.replace("ri=" + resid, "ri=0"));
		DownloadAPKService failed = Robolectric.buildService(DownloadAPKService.class, gone).create().startCommand(0, 1).get();
		idleUntil(() -> shadowOf(failed).isStoppedBySelf());
		assertEquals(null, shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
		assertFalse(new File(host.getFilesDir(), "DiandiAssist.apk").exists());
		DownloadAPKService restarted = Robolectric.buildService(DownloadAPKService.class).create().get();
		// A null intent, as after a system restart, makes the service stop itself at once.
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void feedbackTypedAndDictatedIsSentAnEmptyOneRefused() throws Exception {
		SmartServer.start();
		SettingFragment fragment = open();
		tap(R.id.tv_suggest);
		View content = popup();
		// Sending with nothing typed is refused with a toast.
		content.findViewById(R.id.btn_send).performClick();
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		// The speak button reports through the change listener: from SettingFragment, action 1,
		// object 1.
		content.findViewById(R.id.btn_suspeak).performClick();
		assertEquals("[SettingFragment11]", changes.toString());
		// nanoTime makes the text unique, so only this run's feedback matches on the shared
		// server.
		final String text = "希望增加" + System.nanoTime();
		((EditText) content.findViewById(R.id.et_suggest)).setText(text);
		// Event 4 delivers dictated text, which is appended to what was typed.
		fragment.onEvent(4, "夜间模式");
		content.findViewById(R.id.btn_send).performClick();
		assertEquals("意见已经发出，谢谢您的支持", ShadowToast.getTextOfLatestToast());
		assertEquals(null, popup());
		// Polls the server's feedback posts until one holds the typed text followed by the
		// dictated text.
		idleUntil(() -> {
			for (JSONObject sent : SmartServer.received("feedback"))
				if ((text + "夜间模式").equals(sent.optString("content")))
					return true;
			return false;
		});
	}
}
