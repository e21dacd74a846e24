/*
 * Receives a broadcast and hands the rescheduling of reminder alarms to a BootAlarmTask on a new
 * thread. onReceive fills the package-private fields before it starts that thread, because the
 * task reads them through its receiver reference.
 */
package com.cyvomex.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvomex.cache.CollectionStore;

public class BootCompletedReceiver extends BroadcastReceiver {

	Context context;
	CollectionStore reminderDb;
	AlarmManager alarmManager;
	SharedPreferences prefs;

	 /**
	  * Built together with the receiver, so the task always reads this instance's fields.
	  */
	 @SuppressLint("NewApi")
	private Runnable alarmTask = new BootAlarmTask(this);

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		context = paramContext;
		reminderDb = CollectionStore.getInstance(context);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		prefs = paramContext.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
		new Thread(alarmTask).start();
	}

}
