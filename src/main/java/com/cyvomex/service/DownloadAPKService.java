/*
 * Service that owns the download-progress notification and launches the system installer. Each
 * start request with a non-empty downloadurl extra spawns a new ApkDownloadTask thread, while a
 * missing or empty URL stops the service at once. The task reads notificationManager, notification
 * and apkFileName from here and calls back into installApk and stopSelf.
 */
package com.cyvomex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

import java.io.File;

public class DownloadAPKService extends Service {
	NotificationManager notificationManager;
	Notification notification;
	/**
	 * The download is saved under this name, both on external storage and in private files.
	 */
	String apkFileName="DiandiAssist.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override 
    public void onCreate() {

        super.onCreate();
        
        notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        initNotification();
        
    }

    private void initNotification(){
      	// Built through the legacy public fields. The task updates this contentView's pb progress
      	// bar and down_data text and reposts it under id 0.
      	notification = new Notification(); 
      	notification.icon = R.drawable.ic_launcher; 
      	notification.when = System.currentTimeMillis(); 
      	notification.contentView=new RemoteViews(getPackageName(), R.layout.notification);
 
    } 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url=intent==null?null:intent.getStringExtra("downloadurl");
		AppUtils.logDebug("downloadurl = "+url);
		if(url==null||"".equals(url))
			this.stopSelf();
		else
			new Thread(new ApkDownloadTask(DownloadAPKService.this,url)).start();
		// A null intent, such as one delivered on a system restart, is treated like a missing URL.
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * Opens the APK with the package-archive MIME type so that the system installer handles it.
	 */
	protected void installApk(File file) { 
        // 执行动作

        Intent intent = new Intent(Intent.ACTION_VIEW); 
        // 执行的数据类型

        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        getApplicationContext().startActivity(intent); 
        // 如果不加flag,在启动intent之前，将失败
    } 

}
