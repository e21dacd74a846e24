/*
 * Exercises the share-target screen with text and image ACTION_SEND and ACTION_SEND_MULTIPLE
 * intents. Each share is collected through the screen's button and then read back from
 * CollectionStore. setUp mounts external storage and sets the user folder preference to u42, so
 * stored images land under that folder; tearDown resets the static AppConfig ids. The collect
 * helper links the newest notification to the stored favourite through its id, and image maps a
 * favourite's first image resource to its file on external storage.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;
import com.cyvomex.service.ZTAssistService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CyvoMexShareTest {
	Application app;
	NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This preference decides the folder under external storage where shared images are
		// written, and image() rebuilds the same path from it.
		app.getSharedPreferences("smartassist", 0).edit().putString("privateuserpath", "u42").commit();
	}

	@After
	public void tearDown() {
		// These AppConfig fields are static and outlive each test, so both are set back to the
		// default folder name.
		AppConfig.channelId = AppConfig.currentUserPath = "smartassist_default_001";
	}

	CyvoMexShare share(Intent intent) {
		return Robolectric.buildActivity(CyvoMexShare.class, intent).setup().get();
	}

	Uri photo(File dir) throws Exception {
		dir.mkdirs();
		File file = new File(dir, "p.png");
		FileOutputStream out = new FileOutputStream(file);
		// A 2560x1440 PNG is large enough that any resizing by the screen shows up as a narrower
		// stored width.
		Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Taps "收藏" and returns the stored favourite, whose local id is the notification's id. */
	FavEntry collect(CyvoMexShare activity) {
		activity.findViewById(R.id.btn_share).performClick();
		assertTrue(activity.isFinishing());
		StatusBarNotification last = null;
		// Active notifications come back in no guaranteed order, so the one with the highest id is
		// taken as the newest. This works only because each collect posts a larger id than the
		// ones before it.
		for (StatusBarNotification posted : notifications.getActiveNotifications())
			if (last == null || posted.getId() > last.getId())
				last = posted;
		assertEquals("收藏成功!", last.getNotification().tickerText.toString());
		return CollectionStore.getInstance(app).findCollectionById(last.getId());
	}

	/** The image file stored for the favourite under <sd>/cyvomex/smartassist/u42/image. */
	File image(FavEntry entry) {
		// listResources is asked for type 1 and only the first result is used. Its path is a bare
		// file name relative to the user's image folder.
		String name = CollectionStore.getInstance(app).listResources(entry.getLocalId(), 1).get(0).getPath();
		return new File(Environment.getExternalStorageDirectory(), "cyvomex/smartassist/u42/image/" + name);
	}

	@Test
	public void sharedTextWithLinkIsCollectedAndNotified() {
		String text = "好文章 http://www.vendor.example/a 推荐";
		CyvoMexShare activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
		// Opening the screen starts the service with "register" as its intent extra, before
		// anything is collected.
		assertEquals("register", shadowOf(app).getNextStartedService().getStringExtra("intent"));
		assertEquals(text, ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
		((EditText) activity.findViewById(R.id.et_input)).setText("留着看");

		FavEntry entry = collect(activity);
		// The memo is the typed note, a dash separator, then the shared text with the link taken
		// out. The link is replaced so that three spaces stand between the two remaining words.
		assertEquals("留着看 - 好文章   推荐", entry.getMemo());
		assertEquals("http://www.vendor.example/a", entry.getUrl());
		assertEquals("来自其他应用的分享", entry.getSrc());
		assertEquals(0, entry.getState());
		assertEquals(0, entry.getFavType());
		// The notification's pending intent is unwrapped to its saved intent, so the target
		// activity and both extras can be checked.
		Intent open = shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Notification", open.getStringExtra("action"));
		assertEquals("share", open.getStringExtra("share"));

		// a link at the very start is a link too
		activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "www.vendor.example/b"));
		assertEquals("www.vendor.example/b", collect(activity).getUrl());

		// a title alone is shown and kept
		activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TITLE, "周报"));
		assertEquals("周报", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("周报", collect(activity).getMemo());
	}

	@Test
	public void sharedImageIsResizedAndCollected() throws Exception {
		Uri uri = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"));
		CyvoMexShare activity = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
		ImageView preview = (ImageView) activity.findViewById(R.id.iv_image);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertNotNull(preview.getDrawable());

		Bitmap saved = BitmapFactory.decodeFile(image(collect(activity)).getPath());
		// With the default size setting, the stored copy must be narrower than the 2560-pixel
		// source but not under 640 pixels.
		assertTrue(saved.getWidth() < 2560 && saved.getWidth() >= 640);

		// the settings' image size: 高 (0) stores a larger picture than 低 (2)
		int[] widths = new int[3];
		// size takes the values 0 and then 2, so only widths[0] and widths[2] are filled.
		// widths[1] stays 0 and is never compared.
		for (int size = 0; size <= 2; size += 2) {
			app.getSharedPreferences("smartassist", 0).edit().putInt("imagesize", size).commit();
			activity = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
			widths[size] = BitmapFactory.decodeFile(image(collect(activity)).getPath()).getWidth();
		}
		assertTrue(widths[0] > widths[2]);
	}

	@Test
	public void severalImagesKeepTheFirstInTheUsersFolderAndUnsavedOnesAreLeftOut() throws Exception {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(photo(new File(Environment.getExternalStorageDirectory(), "DCIM/1")));
		uris.add(photo(new File(Environment.getExternalStorageDirectory(), "DCIM/2")));
		CyvoMexShare activity = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
		// With two streams shared, only the stored favourite's first image is checked for a file
		// under the user's folder.
		assertTrue(image(collect(activity)).exists());

		// with the storage gone the image cannot be saved: the favourite is kept without one
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FavEntry entry = collect(share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uris.get(0))));
		// With no image stored, listResources returns null rather than an empty list.
		assertNull(CollectionStore.getInstance(app).listResources(entry.getLocalId(), 1));
	}

	@Test
	public void cancelStopsTheServiceAndStoresNothing() {
		CyvoMexShare activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "随便看看"));
		// Cancel finishes the screen and stops ZTAssistService. No active notification means
		// nothing was collected.
		activity.findViewById(R.id.btn_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(ZTAssistService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
