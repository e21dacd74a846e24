package com.cyvomex.exception;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user about the crash while the report is sent, until the process is killed.
 */
class CrashReportThread extends Thread {
	final CrashHandler handler;

	CrashReportThread(CrashHandler crashHandler) {
		handler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
