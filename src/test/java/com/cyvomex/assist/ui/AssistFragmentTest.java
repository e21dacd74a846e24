/*
 * Robolectric tests that attach AssistFragment to a bare FragmentActivity while a local
 * SmartServer runs. A result is either handed in before attaching or obtained by typing a query
 * through the fragment's buttons. The tests then check the tabs and pages shown, the favourite
 * sent to ZTAssistService, the toasts, and the change-listener calls recorded in changes.
 * AppConfig's static network flag and session id are read by the fragment and are reset before
 * each test.
 */
package com.cyvomex.assist.ui;

import static com.cyvomex.speech.MicSource.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

@RunWith(RobolectricTestRunner.class)
public class AssistFragmentTest {
	/**
	 * JUnit builds a new test object for each test, so each test gets its own host activity and an
	 * empty changes list.
	 */
	private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	private final List<Object[]> changes = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		// These static flags carry over between tests and one test turns the network off, so each
		// test starts online with session 0.
		AppConfig.isNetworkAvailable = true;
		AppConfig.sessionId = 0;
		SmartServer.start();
	}

	@After
	public void tearDown() {
		SmartServer.stop();
	}

	/**
	 * The entry goes in through onEvent before the commit, so the fragment already holds it when
	 * its view is built; idle() then runs the transaction and what it posts to the main looper.
	 */
	private AssistFragment open(ResultEntry entry) {
		AssistFragment fragment = new AssistFragment();
		fragment.setChangeListener((from, action, obj) -> changes.add(new Object[] { from, action, obj }));
		if (entry != null) {
			fragment.onEvent(entry, 3);
		}
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static ResultEntry result(String items) {
		// The tests expect the title to be recotext without its final question mark.
		return JsonCodec.parseSemanticResult("{resultcode:0,recotext:'天气怎么样？',semresults:[" + items + "]}");
	}

	/**
	 * Depth-first with parents before children: returns the first visible view of the type, and a
	 * hidden view's children are still searched.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.getVisibility() == View.VISIBLE)
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private void ask(AssistFragment fragment, String text) throws Exception {
		fragment.writeButton.performClick();
		assertEquals(View.VISIBLE, fragment.inputEdit.getVisibility());
		assertEquals(View.GONE, fragment.speakButton.getVisibility());
		fragment.inputEdit.setText(text);
		fragment.okButton.performClick();
		assertEquals(View.GONE, fragment.inputEdit.getVisibility());
	}

	@Test
	public void htmltextAndUrlResultsShowOneTabEach() {
		AssistFragment fragment = open(result("{type:'htmltext',title:'天气',content:'<b>晴</b> 25度'},"
				+ "{type:'url',title:'网页',content:'http://www.vendor.example/weather'}"));
		assertEquals("天气怎么样", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
		// Tab titles carry ids 0 and 1, in the order of semresults.
		assertEquals("天气", ((TextView) fragment.resultView.findViewById(0)).getText().toString());
		assertEquals("网页", ((TextView) fragment.resultView.findViewById(1)).getText().toString());
		// Child 1 holds the page of the selected tab; the first tab starts selected, and its
		// htmltext shows as plain text in a ScrollView.
		View content = ((ViewGroup) fragment.resultView).getChildAt(1);
		assertEquals("晴 25度", ((TextView) find(find(content, ScrollView.class), TextView.class)).getText().toString());
		assertNull(find(content, WebView.class));

		fragment.resultView.findViewById(1).performClick();
		WebView page = find(content, WebView.class);
		assertEquals("http://www.vendor.example/weather", shadowOf(page).getLastLoadedUrl());
		assertNull(find(content, ScrollView.class));
	}

	@Test
	public void typedQueryShowsTheServersAnswerAndAChatGoesToTheMainScreen() throws Exception {
		// A new id on each run; the answer to the second auth request carries the session id that
		// the typed queries must send.
		String sac = "http://api.example:8081/SmartAssistant/servlet?t=sac", id = "ask" + System.nanoTime();
		HttpUtil2.post(sac, JsonCodec.buildAuthRequest(0, id, id, "1").toString());
		AppConfig.sessionId = new JSONObject(HttpUtil2.post(sac, JsonCodec.buildAuthRequest(1, id, id, "1").toString()))
				.getLong("sessionid");
		final AssistFragment fragment = open(null);
		ask(fragment, "搜索天气");
		idleUntil(() -> fragment.resultView != null);
		assertEquals("搜索天气", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, fragment.collectButton.getVisibility());
		assertTrue(shadowOf(find(fragment.resultView, WebView.class)).getLastLoadedUrl().contains("wd=%E5%A4%A9%E6%B0%94"));

		ask(fragment, "你好");
		// A chat answer is not shown as a result: it reaches the change listener with action 2.
		idleUntil(() -> changes.size() > 0);
		assertEquals("AssistFragment", changes.get(0)[0]);
		assertEquals(2, changes.get(0)[1]);
		assertEquals("你说的是：你好", ((ResultEntry) changes.get(0)[2]).getSemResults()[0].getContent());
	}

	@Test
	public void aShownPageIsSavedOnceAsAFavourite() {
		AssistFragment fragment = open(result("{type:'url',title:'天气预报',content:'http://www.vendor.example/w'}"));
		fragment.collectButton.performClick();
		// The started service is only recorded, so the test runs ZTAssistService on the sent
		// intent itself before reading the store.
		Intent sent = shadowOf(host).getNextStartedService();
		assertEquals("HaveNewData", sent.getStringExtra("intent"));
		Robolectric.buildService(ZTAssistService.class, sent).create().startCommand(0, 1);
		int saved = 0;
		for (FavEntry e : CollectionStore.getInstance(host).queryCollections(0, 1000, 0, 1, "")) {
			if ("http://www.vendor.example/w".equals(e.getUrl()) && "查询结果收藏".equals(e.getSrc()))
				saved++;
		}
		assertEquals(1, saved);

		fragment.collectButton.performClick();
		assertEquals("不可多次收藏", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedService());
	}

	@Test
	public void offlineButtonsSayNoNetworkAndAServerErrorShowsAMessage() throws Exception {
		final AssistFragment fragment = open(null);
		AppConfig.isNetworkAvailable = false;
		fragment.writeButton.performClick();
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fragment.inputEdit.getVisibility());

		AppConfig.isNetworkAvailable = true;
		// With this session id the query ends in the server-error toast, and nothing reaches the
		// listener.
		AppConfig.sessionId = 1;
		ask(fragment, "你好");
		// More than one, since the offline toast above already counts as the first.
		idleUntil(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("服务器错误，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, fragment.collectButton.getVisibility());
		assertEquals(0, changes.size());
	}
}
