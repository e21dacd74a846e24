/*
 * Drives ShareHelper.share(target, text, photoPath, url) under Robolectric for targets 0 to 4 and
 * checks what reaches each channel. Target 0 is seen through the chooser intent the activity
 * started, and the others through the static last fields of Tencent, IWXAPI and IWeiboShareAPI.
 * setUp writes a real PNG so that photo paths point at a readable file.
 */
package com.cyvomex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	static final String URL = "http://www.vendor.example/a";
	Activity activity;
	ShareHelper helper;
	String photo;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new ShareHelper(activity);
		// A 100x60 ARGB bitmap compressed to PNG in the cache dir gives the tests a real image
		// file; only its path is passed on.
		File file = new File(activity.getCacheDir(), "p.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		photo = file.getPath();
		// These fields are static, so they are cleared before each test; a share that sends
		// nothing leaves null, and the next dereference then fails.
		Tencent.last = null;
		IWXAPI.last = null;
		IWeiboShareAPI.last = null;
	}

	@Test
	public void sharesToEachTarget() {
		// Empty photo and url strings count as absent in these tests.
		helper.share(0, "买牛奶", "", "");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("买牛奶", send.getStringExtra(Intent.EXTRA_TEXT));

		helper.share(1, "买牛奶", photo, URL);
		assertEquals("买牛奶", Tencent.last.getString("title"));
		assertEquals(URL, Tencent.last.getString("targetUrl"));

		helper.share(2, "买牛奶", "", "");
		assertEquals(0, IWXAPI.last.scene);
		assertEquals("买牛奶", ((WXTextObject) IWXAPI.last.message.mediaObject).text);

		helper.share(4, "买牛奶", photo, URL);
		WeiboMultiMessage sent = IWeiboShareAPI.last.multiMessage;
		assertEquals("买牛奶", sent.textObject.text);
		assertEquals(URL, sent.mediaObject.actionUrl);
		assertNotNull(sent.imageObject.image);
	}

	@Test
	public void weChatMomentsSendsPageElsePhotoElseText() {
		// Target 3 uses scene 1 and picks its media from what is given: a url is sent as a web
		// page, otherwise the photo path as an image, and with neither the plain text is sent.
		helper.share(3, "买牛奶", photo, URL);
		assertEquals(1, IWXAPI.last.scene);
		assertEquals(URL, ((WXWebpageObject) IWXAPI.last.message.mediaObject).webpageUrl);
		helper.share(3, "买牛奶", photo, "");
		assertEquals(photo, ((WXImageObject) IWXAPI.last.message.mediaObject).imagePath);
		helper.share(3, "买牛奶", "", "");
		assertEquals("买牛奶", ((WXTextObject) IWXAPI.last.message.mediaObject).text);
	}
}
