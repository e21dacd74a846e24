/*
 * Replaces the default uncaught-exception handler and keeps the previous one, once init has stored
 * a context, which crash handling needs. On a crash it starts a CrashReportThread and gathers the
 * app version and every readable Build field. It joins these with the stack traces into one text,
 * which a background LogUploadTask posts, and it stops ZTAssistService. It then waits three
 * seconds and kills the process.
 */
package com.cyvomex.exception;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyvomex.service.ZTAssistService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context context;

	private Thread.UncaughtExceptionHandler defaultHandle;
	private static CrashHandler INSTANCE = new CrashHandler();
	private Map deviceInfo = new HashMap();
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	
	private void sendLog(String log){
		new Thread(new LogUploadTask(this, log)).start();
	}

	/**
	 * Returns false only for a null throwable, which hands control to the previous handler when
	 * one exists.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		CrashReportThread reportThread =new CrashReportThread(this);
		reportThread.start();
		
		collectDeviceInfo(context);
		collectLog(ex);
		
		Intent intent = new Intent(context, ZTAssistService.class);
		intent.putExtra("intent", "stopservice");
		context.stopService(intent);
		return true;
	}

	private String collectLog(Throwable ex) {
		StringBuffer buf = new StringBuffer();
		Iterator it = deviceInfo.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			buf.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		// Each cause in the chain is printed after the top trace.
		Throwable cause = ex.getCause();
		// 循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		String result = writer.toString();
		buf.append(result);
		sendLog(buf.toString());
		// The text leaves through sendLog; the return value is always null.
		return null;
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is saved before the replacement so that a null throwable can still
		// reach it.
		defaultHandle = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager(); // 获得包管理器
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES); // 得到该应用的信息
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Static fields are read with get(null); the empty catch skips any field whose read or
		// toString fails.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The kill path also runs for a null throwable when there is no previous handler.
		if (!handleException(ex) && defaultHandle != null) {
			defaultHandle.uncaughtException(thread, ex);
		} else {
			try {
				// The upload and report threads have until this 3000 ms pause ends; killProcess
				// then ends them.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

}
