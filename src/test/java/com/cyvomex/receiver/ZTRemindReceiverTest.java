/*
 * Starts ZTAssistService with a HaveNewData intent carrying a reminder, so the service stores the
 * reminder and arms its alarm. The test reads the stored row's id from the alarm, fires the alarm
 * and idles the main looper. It then checks that a notification with that id shows the memo and
 * opens MainActivity with the reminder time. It also checks that the row's reminder state has
 * become 1.
 */
package com.cyvomex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.model.FavEntry;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Compiled with the main screen (pom testExcludes): ZTRemindReceiver opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ZTRemindReceiverTest {

	@Test
	public void alarmPostsNotificationOpeningMainActivityAndMarksReminderDone() {
		Application app = RuntimeEnvironment.getApplication();
		FavEntry reminder = new FavEntry();
		reminder.setMemo("交房租");
		reminder.setFavType(1);
		long at = System.currentTimeMillis() + 7200000;
		reminder.setRemTime(at);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", reminder);
		// The command name travels in the "intent" extra, and the serialized entry travels in a
		// bundle under "entry".
		Intent intent = new Intent(app, ZTAssistService.class).putExtra("intent", "HaveNewData").putExtra("bundle", bundle);
		ServiceController<ZTAssistService> service = Robolectric.buildService(ZTAssistService.class, intent).create()
				.startCommand(0, 1);
		try {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// The local id of the stored row is read from the alarm's saved intent before the
			// alarm is fired.
			long id = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getLongExtra("localid", -1);
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();

			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is looked up under the row's local id narrowed to int.
			Notification shown = shadowOf(manager).getNotification((int) id);
			assertEquals("交房租", shadowOf(shown).getContentText());
			Intent open = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("Notification", open.getStringExtra("action"));
			assertEquals(at, open.getLongExtra("retime", 0));
			assertEquals(1, CollectionStore.getInstance(app).findCollectionById(id).getRemState());
		} finally {
			// The service is destroyed even when an assertion fails, so it does not carry over
			// into later tests.
			service.destroy();
		}
	}
}
