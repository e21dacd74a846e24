/*
 * Installs the crash handler with the application context when the application process starts.
 */
package com.cyvomex.exception;

import android.app.Application;

public class CrashApplication extends Application {
	
	@Override
    public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
	}
}
