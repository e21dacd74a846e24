/*
 * Checks that a boot broadcast re-arms the alarm of a reminder already stored in CollectionStore.
 * The test stores a reminder due in two hours, sends ACTION_BOOT_COMPLETED, and then polls the
 * alarm manager until an alarm whose saved intent names the row appears. It then checks the
 * alarm's trigger time and its extras. The store is one instance per process, so the row is
 * deleted before the assertions.
 */
package com.cyvomex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

	@Test
	public void bootReArmsPendingReminders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CollectionStore store = CollectionStore.getInstance(app);
		FavEntry reminder = new FavEntry();
		reminder.setMemo("交房租");
		reminder.setFavType(1);
		// 7 200 000 ms puts the reminder two hours ahead.
		long at = System.currentTimeMillis() + 7200000;
		reminder.setRemTime(at);
		// insertCollection returns the row's local id, which the armed alarm must carry under
		// "localid".
		long id = store.insertCollection(reminder, 1);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm armed = null;
		// The receiver's work finishes later, so the loop idles the main looper and scans every
		// scheduled alarm for the matching localid every 20 ms, failing after 10 s.
		for (long end = System.currentTimeMillis() + 10000; armed == null; Thread.sleep(20)) {
			assertTrue("no alarm", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
				if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("localid", -1) == id)
					armed = alarm;
		}
		// The row is removed before the assertions so that a failed check does not leave it in the
		// shared store.
		store.deleteCollection(id);
		// The alarm fires 300 000 ms, that is five minutes, before the reminder time.
		assertEquals(at - 300000, armed.triggerAtTime);
		Intent fire = shadowOf(armed.operation).getSavedIntent();
		assertEquals("com.cyvomex.receiver.alarmManager.app.MY_ACTION", fire.getAction());
		assertEquals("交房租", fire.getStringExtra("msg"));
		assertEquals(at, fire.getLongExtra("retime", 0));
		// The alarm carries the current user's database path in the "databasepath" extra.
		assertEquals(AppConfig.currentUserPath, fire.getStringExtra("databasepath"));
	}
}
