package com.cyvomex.smartassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.AppUtils;

class LoginReceiver extends BroadcastReceiver {
    final MainActivity activity;

    LoginReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Login runs only while there is no session; once sessionId is set, the broadcast is
        // ignored.
        if(AppConfig.sessionId == 0) {
        	activity.sendServiceIntent("login");
        	AppUtils.logDebug("UnBroadcastReciver login");
        }
    }
}
