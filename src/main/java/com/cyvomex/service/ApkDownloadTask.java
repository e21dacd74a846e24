/*
 * Downloads an APK from a URL on a worker thread into a file named by the owning service and
 * advances that service's notification progress bar as bytes arrive. When the download finishes,
 * it passes the file to the service for installation only if its signing certificates match the
 * running app's; otherwise it deletes the file. On an I/O failure it deletes the partial file and
 * cancels the notification. Both the success and the I/O-failure paths end with the service
 * stopping itself, and the task reads the service's notification fields directly, so they must
 * already be set up.
 */
package com.cyvomex.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cyvomex.smartassist.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class ApkDownloadTask implements Runnable{
	private final String url;
	final DownloadAPKService service;
	
	
	ApkDownloadTask(DownloadAPKService service,String url){
		this.service=service;
		this.url=url;
	}
	
	@Override
	public void run() {
		URL m;
		BufferedInputStream bis = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File f=null;

		try {
			// External storage is used when mounted; otherwise the file goes to the app's private
			// files directory, and mode 0 of openFileOutput is MODE_PRIVATE.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				f = new File(Environment.getExternalStorageDirectory(), service.apkFileName);
				fos = new FileOutputStream(f);
			} else {
				f = new File(service.getApplicationContext().getFilesDir() + "/"
						+ service.apkFileName);
				fos = service.getApplicationContext().openFileOutput(service.apkFileName, 0);
			}
			//接收服务器响应,返回输入流
			m = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) m.openConnection();
			conn.setConnectTimeout(5 * 1000);
			int length = conn.getContentLength();
			is = conn.getInputStream();
			
			bis = new BufferedInputStream(is);
			byte[] data = new byte[1024];
			int len = 0;
			// A double makes count / length a floating division: 51200 of 102400 bytes gives 0.5,
			// so tmp is 50.
			double count = 0;
			while ((len = bis.read(data)) != -1) {
				fos.write(data, 0, len);
				count += len;
				int tmp = (int) ((count / length) * 100);
				// The notification is refreshed only when the percentage is a multiple of 10.
				// Several 1 KB reads can land on the same value, so it may be posted more than
				// once per step.
				if(tmp%10==0){
	            	service.notification.contentView.setProgressBar(R.id.pb, 100, tmp, false);
	            	service.notification.contentView.setTextViewText(R.id.down_data, tmp+"%");
	            	service.notificationManager.notify(0, service.notification);
				}
				
			}
			// The file is closed before the signature check so that PackageManager parses a fully
			// written archive. The second close in finally is harmless.
			fos.close();
			if (hasSameSignatures(f))
				service.installApk(f);
			else
				f.delete();
			service.stopSelf();

		} catch (IOException e) {
			e.printStackTrace();
			if (f != null)
				f.delete();
			service.notificationManager.cancel(0);
			service.stopSelf();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (bis != null)
					bis.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the downloaded archive is signed and its signature array equals the
	 * installed app's. Unparsable or unsigned archives, and a lookup failure for the own package,
	 * all give false.
	 */
	private boolean hasSameSignatures(File file) {
		PackageManager pm = service.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0)
			return false;
		try {
			PackageInfo own = pm.getPackageInfo(service.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element, so the count and order of the
			// signatures must match too.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
