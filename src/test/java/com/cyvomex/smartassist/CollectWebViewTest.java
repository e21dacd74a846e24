/*
 * Checks the in-app web page screen, which takes its content from launch extras. With "from" set
 * to "setting" it shows a plain url and title. With "from" set to "collect" it gets a serialized
 * favourite under "entry", and "flag" decides whether the favourite's HTML memo is shown or its
 * url is loaded. The helpers build the launch intent, start the activity through its full
 * lifecycle and send a Back key press.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvomex.model.FavEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CollectWebViewTest {

	CollectWebView open(Intent intent) {
		return Robolectric.buildActivity(CollectWebView.class, intent).setup().get();
	}

	Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), CollectWebView.class);
	}

	/**
	 * Calls onKeyDown directly instead of dispatching the key, and returns the activity's own
	 * answer to it.
	 */
	boolean back(CollectWebView activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void opensUrlAndBackWalksHistoryBeforeClosing() {
		CollectWebView activity = open(intent().putExtra("from", "setting")
				.putExtra("url", "http://www.vendor.example/").putExtra("title", "晨光语音"));
		WebView web = (WebView) activity.findViewById(R.id.web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("晨光语音", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.vendor.example/", shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Two history entries let the web view go back once. The first Back calls goBack a single
		// time and keeps the screen open; the second finds no earlier page and finishes the
		// activity.
		shadow.pushEntryToHistory("http://www.vendor.example/");
		shadow.pushEntryToHistory("http://www.vendor.example/next");
		back(activity);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensFavouriteAsHtmlMemoOrUrlAndBackButtonCloses() {
		FavEntry entry = new FavEntry();
		entry.setMemo("<b>买牛奶</b>");
		entry.setUrl("http://www.vendor.example/milk");
		Bundle bundle = new Bundle();
		// The favourite travels as a Serializable inside a Bundle stored under "entry", and the
		// same bundle is reused for both launches below.
		bundle.putSerializable("bundle", entry);

		CollectWebView activity = open(intent().putExtra("from", "collect").putExtra("entry", bundle).putExtra("flag", "html"));
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.web));
		// With flag "html" the memo goes to loadDataWithBaseURL as text/html and no url is loaded
		// at all, while the title shows the entry's url.
		assertEquals("<b>买牛奶</b>", shadow.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
		assertEquals(null, shadow.getLastLoadedUrl());
		assertEquals("http://www.vendor.example/milk", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		activity.findViewById(R.id.btn_webback).performClick();
		assertTrue(activity.isFinishing());

		activity = open(intent().putExtra("from", "collect").putExtra("entry", bundle).putExtra("flag", "url"));
		assertEquals("http://www.vendor.example/milk", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
