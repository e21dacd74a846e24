/*
 * Drives the favourites fragment under Robolectric against the shared CollectionStore. Each test
 * inserts its own rows through fav() and hosts the fragment with show() in a container sized like
 * the main screen. It then checks the adapter, its row views, popups and the intents the fragment
 * starts. Rows are marked by memo prefixes ("F-", "G-"), so memos() can pick them out of a store
 * that other tests also fill. Main-looper work is run with Touches.idle, and work done off the
 * main thread is waited for with short sleeps between idles, so assertions come only after the
 * list has settled.
 */
package com.cyvomex.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.collect.CollectAdapter;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.smartassist.CollectWebView;
import com.cyvomex.smartassist.NewCollectActivity;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcodec.ZtCodec2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentTest {
	private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	/**
	 * The store is a shared instance, so rows from other tests stay in it; the helpers filter by
	 * memo prefix rather than counting all rows.
	 */
	private final CollectionStore store = CollectionStore.getInstance(host);
	private final List<String> played = new ArrayList<String>();

	/**
	 * Inserts one favourite with state 0 and returns its local id. A negative favId gives the row
	 * a web link, which the photo test needs for its link row; any other id leaves the url null.
	 */
	private long fav(String memo, long addTime, long favId) {
		FavEntry e = new FavEntry();
		e.setMemo(memo);
		e.setAddTime(addTime);
		e.setFavId(favId);
		e.setUrl(favId < 0 ? "http://www.vendor.example/a" : null);
		return store.insertCollection(e, 0);
	}

	/** The favourites screen inside the main screen's container, sized as the main screen sets it. */
	private CollectFragment show() {
		// Set before the fragment is added, since the fragment is created and laid out during the
		// idle below.
		AppConfig.screenWidth = 320;
		AppConfig.screenHeight = 470;
		FrameLayout container = new FrameLayout(host);
		// The container carries the id the fragment is added under, as on the main screen.
		container.setId(R.id.ll_replace);
		host.setContentView(container);
		CollectFragment fragment = new CollectFragment();
		host.getSupportFragmentManager().beginTransaction().add(R.id.ll_replace, fragment).commit();
		Touches.idle(100);
		return fragment;
	}

	/** This test's rows ("F-..") in list order. */
	private static List<String> memos(CollectAdapter adapter) {
		List<String> memos = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows from other tests are skipped, so the result is this test's rows in adapter
			// order.
			if (adapter.getEntry(i).getMemo().startsWith("F-")) {
				memos.add(adapter.getEntry(i).getMemo());
			}
		}
		return memos;
	}

	/** The day header row i shows, or null when it shows none. */
	private static String day(CollectFragment fragment, int i) {
		// A fresh row view is built for position i with no view to reuse, so its day header
		// reflects only that entry.
		TextView day = (TextView) fragment.collectAdapter.getView(i, null, fragment.listView)
				.findViewById(R.id.tv_showday);
		return day.getVisibility() == View.VISIBLE ? day.getText().toString() : null;
	}

	private File file(String name) {
		return new File(host.getCacheDir(), name);
	}

	@Test
	public void newestFirstByDayPagedSearchedAndAVoiceFavsResult() throws Exception {
		Calendar day = Calendar.getInstance();
		// Far beyond any real add time, so these rows sort ahead of everything else in the
		// newest-first list.
		day.setTimeInMillis(System.currentTimeMillis() * 2 + 30 * 86400000L);
		day.set(Calendar.HOUR_OF_DAY, 6);
		day.set(Calendar.MINUTE, 0);
		for (int i = 0; i < 25; i++) {
			// Rows are an hour apart counting back from 06:00: F-00 to F-06 fall on one day (06:00
			// down to 00:00) and F-07 at 23:00 the day before. Odd rows get favIds 987001, 987003
			// and so on, which the voice results below ask for.
			fav(String.format("F-%02d", i), day.getTimeInMillis() - i * 3600000L, i % 2 == 1 ? 987000 + i : 0);
		}
		CollectFragment fragment = show();
		CollectAdapter adapter = fragment.collectAdapter;
		// The first page holds 20 rows, so only 20 of the 25 are loaded.
		assertEquals(20, adapter.getCount());
		int first = 0;
		while (!"F-00".equals(adapter.getEntry(first).getMemo())) {
			first++;
		}
		assertEquals("F-01", adapter.getEntry(first + 1).getMemo());
		// F-00 opens its day with a header, F-06 at 00:00 shares that day and shows none, and F-07
		// starts the previous day with a new header.
		assertTrue(day(fragment, first) != null);
		assertEquals(null, day(fragment, first + 6));
		assertTrue(day(fragment, first + 7) != null);

		// Scrolling to the end loads a further page; up to three pages are tried until all 25 rows
		// are in, and each time the count must not exceed one more page of 20.
		for (int page = 0; page < 3 && memos(adapter).size() < 25; page++) {
			fragment.listView.setSelection(adapter.getCount());
			Touches.idle(100);
			assertTrue(adapter.getCount() <= 20 * (page + 2));
		}
		assertEquals(25, memos(adapter).size());

		// The search matches memos containing "F-1", which among this test's rows are exactly F-10
		// to F-19; clearing it goes back to the first page of 20.
		fragment.searchEdit.setText("F-1");
		assertEquals("[F-10, F-11, F-12, F-13, F-14, F-15, F-16, F-17, F-18, F-19]", memos(adapter).toString());
		fragment.searchEdit.setText("");
		assertEquals(20, adapter.getCount());

		// a second result before the first one's list is shown: both show, and stay
		fragment.onEvent(2, JsonCodec.parseSemanticResult("{\"resultcode\":0,\"recotext\":\"找收藏\","
				+ "\"semresults\":[{\"type\":\"favs\",\"favids\":[987003]}]}"));
		// Event 2 carries a parsed semantic result whose "favs" entry lists favIds. This second
		// one arrives while the first is still loading, and the list must end with both rows,
		// 987001 (F-01) and 987003 (F-03), in newest-first order.
		fragment.onEvent(2, JsonCodec.parseSemanticResult("{\"resultcode\":0,\"recotext\":\"找收藏\","
				+ "\"semresults\":[{\"type\":\"favs\",\"favids\":[987001]}]}"));
		// Waits up to 50 rounds of 50 ms for the loading view to hide and two rows to arrive, then
		// a further half second to see that the list stays as it is.
		for (int i = 0; i < 50 && (fragment.loadingLayout.getVisibility() == View.VISIBLE || adapter.getCount() < 2); i++) {
			Thread.sleep(50);
			Touches.idle(50);
		}
		Thread.sleep(500);
		Touches.idle(50);
		assertEquals("[F-01, F-03]", memos(adapter).toString());
		assertEquals(2, adapter.getCount());
		// While the voice results are shown, the search box holds the recognised text and is
		// disabled, and handleBack returns false.
		assertEquals("找收藏", fragment.searchEdit.getText().toString());
		assertFalse(fragment.searchEdit.isEnabled());
		assertFalse(fragment.handleBack());
		// Typing still filters afterwards: the ten F-1x rows come back.
		fragment.searchEdit.setText("F-1");
		assertEquals(10, memos(adapter).size());
	}

	@Test
	public void favsResultsWhileTheListIsGoneShowWhenItIsBack() throws Exception {
		// G-a (add time 1000) is newer than G-b (999), so it is listed first.
		long a = fav("G-a", 1000, 986001);
		fav("G-b", 999, 986002);
		// A voice resource with no path, which makes the row's voice button report damaged audio
		// below.
		store.insertResource(a, null, 1, 0, 1);
		CollectFragment fragment = show();
		fragment.onEvent(2, JsonCodec.parseSemanticResult("{\"resultcode\":0,\"recotext\":\"找收藏\",\"semresults\":[{\"type\":\"favs\",\"favids\":[986001]}]}"));
		// The second result arrives after the fragment is removed; both must appear once it is
		// added back.
		host.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		host.getFragmentManager().executePendingTransactions();
		fragment.onEvent(2, JsonCodec.parseSemanticResult("{\"resultcode\":0,\"recotext\":\"找收藏\",\"semresults\":[{\"type\":\"favs\",\"favids\":[986002]}]}"));
		Thread.sleep(500);
		Touches.idle(100);
		host.getSupportFragmentManager().beginTransaction().add(R.id.ll_replace, fragment).commit();
		Touches.idle(100);
		// Waits up to 50 rounds of 50 ms for the loading view to go.
		for (int i = 0; i < 50 && fragment.loadingLayout.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			Touches.idle(50);
		}
		assertEquals(2, fragment.collectAdapter.getCount());
		assertEquals("G-a", fragment.collectAdapter.getEntry(0).getMemo());
		fragment.collectAdapter.getView(0, null, fragment.listView).findViewById(R.id.lin_showvoice).performClick();
		assertEquals("语音已损坏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayLabelsFollowTheDateWhileTheAppRuns() {
		// The default zone is saved so the finally block can restore it, keeping later tests in
		// the JVM on their usual zone.
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		try {
			// the local date moves on under the running app: a zone a day behind, then one ahead
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			// Both calls must give the same-day label for the same instant, so the label has to be
			// worked out against the zone in force at each call.
			assertEquals("今天", AppUtils.getRelativeDayLabel(now));
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
			assertEquals("今天", AppUtils.getRelativeDayLabel(now));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aFavouritePlaysShowsPhotosOpensItsLinkAndIsEditedSharedDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Three times the current time puts this row first; favId -1 gives it a web link.
		long id = fav("F-photo", System.currentTimeMillis() * 3, -1);
		for (String name : new String[] {"a.png", "b.png"}) {
			FileOutputStream out = new FileOutputStream(file(name));
			// Two 120×80 PNGs stored as image resources (type 0) give the photo viewer two pages.
			Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			store.insertResource(id, file(name).getPath(), 0, 0, 0);
		}
		ZtCodec2 codec = new ZtCodec2();
		long encoder = codec.createEncoder();
		short[] tone = new short[320];
		for (int i = 0; i < tone.length; i++) {
			tone[i] = (short) (8000 * Math.sin(i * 0.3));
		}
		// A 127-byte buffer keeps each encoded length within the single byte written before it.
		byte[] packet = new byte[127];
		FileOutputStream out = new FileOutputStream(file("v.opu"));
		// The voice file is 25 frames of the same 320-sample tone, each stored as one length byte
		// followed by that many encoded bytes.
		for (int frame = 0; frame < 25; frame++) {
			int n = codec.encode(encoder, tone, 0, packet);
			out.write(n);
			out.write(packet, 0, n);
		}
		out.close();
		// Stored as the row's voice resource (type 1).
		store.insertResource(id, file("v.opu").getPath(), 1, 0, 1);
		CollectFragment fragment = show();
		// Child 1 is this row, as the memo check confirms.
		View row = fragment.listView.getChildAt(1);
		assertEquals("F-photo", ((TextView) row.findViewById(R.id.tv_showmemo)).getText().toString());

		// Records any PCM the app writes to an AudioTrack; playback counts as started once one
		// write arrives, waited for up to 40 × 50 ms.
		ShadowAudioTrack.OnAudioDataWrittenListener sink = (track, data, format) -> played.add("pcm");
		ShadowAudioTrack.addAudioDataListener(sink);
		row.findViewById(R.id.lin_showvoice).performClick();
		for (int i = 0; i < 40 && played.isEmpty(); i++) {
			Thread.sleep(50);
		}
		ShadowAudioTrack.removeAudioDataListener(sink);
		assertFalse(played.isEmpty());

		row.findViewById(R.id.iv_show1).performClick();
		Touches.idle(100);
		PopupWindow photos = shadowOf(host.getApplication()).getLatestPopupWindow();
		TextView counter = (TextView) photos.getContentView().findViewById(R.id.tv_shownum);
		View pager = ((ViewGroup) photos.getContentView().findViewById(R.id.addviewpager)).getChildAt(0);
		assertEquals("1 / 2", counter.getText().toString());
		// A 200-pixel leftward drag turns the pager to the second photo, and a tap with no
		// movement closes the viewer.
		Touches.drag(pager, 250, 200, -200, 0);
		assertEquals("2 / 2", counter.getText().toString());
		Touches.touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
		Touches.touch(pager, MotionEvent.ACTION_UP, 100, 100);
		assertFalse(photos.isShowing());

		// The link opens the in-app web view with flag "url".
		row.findViewById(R.id.tv_showurl).performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(CollectWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("url", web.getStringExtra("flag"));

		// A tap on the row opens the edit screen for this entry, identified by its local id.
		Touches.tap(fragment.listView, row);
		Intent edit = shadowOf(host).getNextStartedActivity();
		assertEquals(NewCollectActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, ((FavEntry) edit.getBundleExtra("bundle").getSerializable("entry")).getLocalId());

		// Swiping opens the row's menu; share then shows a popup with five targets, and the first
		// sends the memo as plain text through a chooser.
		Touches.openMenu(fragment.listView, row);
		row.findViewById(R.id.share).performClick();
		View share = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
		for (int button : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5}) {
			assertTrue(share.findViewById(button).isShown());
		}
		share.findViewById(R.id.button1).performClick();
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("F-photo", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT));

		Touches.openMenu(fragment.listView, row);
		// Delete is handed to a service as "deleteData" with the row's local id.
		row.findViewById(R.id.delete).performClick();
		Intent delete = shadowOf(host).getNextStartedService();
		assertEquals("deleteData", delete.getStringExtra("intent"));
		assertEquals(id, delete.getLongExtra("deleteid", -1));
	}
}
