/*
 * Drives the about screen in one test: it checks the version label, clicks each link and button,
 * and inspects the intents the screen starts, in the order they were started. It then checks how
 * many network receivers are registered and whether the back button works. Each
 * getNextStartedActivity call consumes one recorded intent, so each click must be followed by its
 * own read, in the same sequence.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutCyvoMexTest {

	@Test
	public void showsVersionAndOpensPagesAndChoosers() {
		AboutCyvoMex about = Robolectric.buildActivity(AboutCyvoMex.class).setup().get();
		ShadowActivity shadow = shadowOf(about);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());

		about.findViewById(R.id.tv_website).performClick();
		Intent page = shadow.getNextStartedActivity();
		assertEquals(CollectWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.vendor.example/", page.getStringExtra("url"));
		assertEquals("晨光语音", page.getStringExtra("title"));

		about.findViewById(R.id.tv_terms).performClick();
		page = shadow.getNextStartedActivity();
		assertEquals(CollectWebView.class.getName(), page.getComponent().getClassName());
		// Only the path suffix is compared, so the host part of the terms page can change without
		// failing the test.
		assertTrue(page.getStringExtra("url").endsWith("/SmartAssistant/release/help/service.html"));
		assertEquals("服务协议", page.getStringExtra("title"));

		about.findViewById(R.id.tv_message).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the mail address is the
		// first element of the EXTRA_EMAIL array.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		about.findViewById(R.id.btn_share).performClick();
		chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用一个神奇的应用 #晨光点滴#"));

		// the network is watched once, however often the screen is paused and comes back
		AboutCyvoMex again = Robolectric.buildActivity(AboutCyvoMex.class).setup().pause().resume().pause().resume().get();
		int watching = 0;
		// Receivers registered on the application for CONNECTIVITY_ACTION are counted. Only
		// NetworkChangeReceiver instances whose activity field is the second, cycled activity
		// count, so the first activity's own receiver does not add to the total.
		for (BroadcastReceiver receiver : shadowOf(about.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
			if (receiver instanceof NetworkChangeReceiver && ((NetworkChangeReceiver) receiver).activity == again)
				watching++;
		assertEquals(1, watching);

		about.findViewById(R.id.btn_abback).performClick();
		assertTrue(about.isFinishing());
	}
}
