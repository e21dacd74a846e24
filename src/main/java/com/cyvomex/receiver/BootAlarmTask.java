/*
 * Runs on the thread that BootCompletedReceiver starts and reads every reminder of fav type 1 from
 * the receiver's store. It schedules one wake-up broadcast alarm per entry, set to fire a
 * preference-controlled lead time before that entry's reminder time. Each alarm carries the
 * message, the current user path, the local id and the reminder time, under the extra names that
 * ZTRemindReceiver reads.
 */
package com.cyvomex.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;
import com.cyvomex.util.AppUtils;

import java.util.List;

class BootAlarmTask implements Runnable {

	final BootCompletedReceiver receiver;
		
	BootAlarmTask(BootCompletedReceiver bootcompletedreceiver) {
		receiver = bootcompletedreceiver;
	}

	@Override
	public void run() {
		// A null list and an empty list both end the task without scheduling anything.
		List list = receiver.reminderDb.listByFavType(1);
		if (list == null || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			Intent intent = new Intent();
			intent.setAction("com.cyvomex.receiver.alarmManager.app.MY_ACTION");
			// A null or empty memo falls back to a fixed reminder text.
			if (((FavEntry) list.get(i)).getMemo() != null && !"".equals(((FavEntry) list.get(i)).getMemo()))
				intent.putExtra("msg", ((FavEntry) list.get(i)).getMemo());
			else
				intent.putExtra("msg", "蓝舟提醒你有事情还没有做");
			intent.putExtra("databasepath", AppConfig.currentUserPath);
			intent.putExtra("localid", ((FavEntry) list.get(i)).getLocalId());
			// 提醒时间
			intent.putExtra("retime", ((FavEntry) list.get(i)).getRemTime());
			// The request code is the local id cast to int, so each entry gets its own
			// PendingIntent. Ids that agree in their low 32 bits share one, and the alarm set
			// later replaces the earlier one.
			PendingIntent pendingintent = PendingIntent.getBroadcast(
					receiver.context, (int) ((FavEntry) list.get(i)).getLocalId(),
					intent, 0);
			// The lead time is read from preferences on every pass. With the default 300000 ms, a
			// reminder at 10:00 triggers at 09:55, and a trigger time already past fires at once.
			AppUtils.logDebug("(int) list.get(i).getLocalid() = "
					+ (int) ((FavEntry) list.get(i)).getLocalId());
			// 提前提醒时间，默认为五分钟,设置可修改
			int reTime = receiver.prefs.getInt("preretime", 300000);
			// From API 19, set() may be deferred, so setExact is used to keep the exact time.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				receiver.alarmManager.set(AlarmManager.RTC_WAKEUP, ((FavEntry) list.get(i)).getRemTime()
						- reTime, pendingintent);
			else {
				AppUtils.logDebug("android 4.4");
				receiver.alarmManager.setExact(AlarmManager.RTC_WAKEUP, ((FavEntry) list.get(i))
						.getRemTime() - reTime, pendingintent);
			}

		}

	}
}
