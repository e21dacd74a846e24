/*
 * Handles a reminder alarm by first dropping it when its database path differs from the one stored
 * in preferences. Otherwise it posts a notification that opens MainActivity, marks the reminder as
 * reminded in the store, and broadcasts an update for the reminder page. onReceive sets the
 * context, id, time and store fields before it calls showNotification, which reads all of them.
 */
package com.cyvomex.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.smartassist.MainActivity;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

public class ZTRemindReceiver extends BroadcastReceiver {

	private String message = "";
	private Context context;
	private long remindId;
	private long remindTime;
	private CollectionStore reminderDb;

	@SuppressLint("NewApi")
	public void showNotification() {

		// 创建Notification过程
		NotificationManager noManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化一个Notification.Builder来构成Notification
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher); // 必须设置的属性
		builder.setTicker("点滴：" + message);

		builder.setContentTitle("蓝舟点滴"); // 必须设置的属性
		builder.setContentText(message); // 必须设置的属性

		builder.setAutoCancel(true); // click to clear

		// 震动模式
		long[] pattern = { 1000, 1000, 1000, 1000 };
		// The pattern alternates wait and vibrate in milliseconds: after a one-second wait come
		// two one-second buzzes with a one-second pause between them.
		builder.setVibrate(pattern);

		// The next setDefaults replaces this value. Neither call includes DEFAULT_VIBRATE, so the
		// pattern above still applies.
		builder.setDefaults(Notification.DEFAULT_LIGHTS);

		// 灯光与声音（震动按上面的模式）
		builder.setDefaults(Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_SOUND);

		// 提醒点击后，启动对应主界面
		Intent mainIntent = new Intent(context,
				MainActivity.class);
		// 通知id
		int mNotificationId = (int) remindId;

		mainIntent.putExtra("action", "Notification");
		// 提醒时间
		mainIntent.putExtra("retime", remindTime);
		AppUtils.logDebug("ZTRemindReceiver id = " + mNotificationId);
		// The notification id and the request code are both the local id cast to int. A later
		// alarm for the same reminder therefore replaces its notification, and FLAG_UPDATE_CURRENT
		// refreshes the retime extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				mNotificationId, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification no = builder.build();
		noManager.notify(mNotificationId, no);

		// 按localid 修改提醒状态为已提醒
		reminderDb.updateRemState(remindId, 1);
		
		//发送广播更新当前提醒页面
		Intent cintent = new Intent();
		cintent.putExtra("flag", "upremind");
		// Sent as an ordinary broadcast to any receiver registered for this action.
		cintent.setAction("updata.assist.broadcast");
		context.sendBroadcast(cintent);
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		
		// message is null if the extra is absent.
		message = paramIntent.getStringExtra("msg");
		String databasepath = paramIntent.getStringExtra("databasepath");
		// The preference falls back to the same default as AppConfig.currentUserPath. With no
		// stored value, an alarm stamped with the default path is still shown.
		SharedPreferences prefs = paramContext.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
		String currPathName = prefs.getString("privateuserpath", "smartassist_default_001");

		AppUtils.logDebug("databasepath = " + databasepath + " currPathName = " + currPathName);
		
		// 只处理当前数据库路径下的提醒
		if (databasepath == null || !databasepath.equals(currPathName)) {
			return;
		}
		// Falls back to -1 when the extra is missing; that value then serves as both the
		// notification id and the store key.
		remindId = paramIntent.getLongExtra("localid", -1);
		remindTime = paramIntent.getLongExtra("retime", 0);
		context = paramContext;
		reminderDb = CollectionStore.getInstance(context);
		showNotification();
	}

}
