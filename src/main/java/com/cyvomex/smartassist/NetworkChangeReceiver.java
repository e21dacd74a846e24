/*
 * Connectivity receiver for BaseActivity. It keeps AppConfig's shared flags (isNetworkAvailable,
 * isWifi, isMobile, sessionId) in step with the active network and starts a login on
 * ZTAssistService when needed. It reads the active NetworkInfo from ConnectivityManager rather
 * than from the intent, updates the flags, calls activity.onNetworkChanged, and only then checks
 * sessionId. As a result, subclasses see the new flags in their callback before the login is
 * requested.
 */
package com.cyvomex.smartassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.AppUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    NetworkChangeReceiver(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public void onReceive(Context context, Intent intent) {
        // Only CONNECTIVITY_ACTION is handled; any other broadcast leaves every flag unchanged.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The active network is queried at handling time, so the flags reflect the current
            // state rather than the state carried by the broadcast.
            NetworkInfo netInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // On losing the network, sessionId is reset to 0, so the next connection starts the
            // login service again.
            if (netInfo == null || !netInfo.isAvailable()) {
                AppConfig.isNetworkAvailable = false;
                AppConfig.sessionId = 0;
                AppConfig.isWifi = false;
                AppConfig.isMobile = false;
                activity.onNetworkChanged(false);
            } else {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Switching from mobile to Wi-Fi also resets sessionId, which forces a
                    // fresh login below.
                    if (AppConfig.isMobile) {
                        AppConfig.sessionId = 0;
                    }
                    AppConfig.isWifi = true;
                    AppConfig.isMobile = false;
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    AppConfig.isMobile = true;
                    AppConfig.isWifi = false;
                } else {
                    // Any other connected type counts as available but as neither Wi-Fi nor
                    // mobile.
                    AppConfig.isWifi = false;
                    AppConfig.isMobile = false;
                }
                // The flag is set before the callback, so onNetworkChanged sees the updated state.
                AppConfig.isNetworkAvailable = true;
                activity.onNetworkChanged(true);
                // A zero sessionId is what triggers the "login" request to the service.
                if (AppConfig.sessionId == 0) {
                    Intent serviceIntent = new Intent(activity, ZTAssistService.class);
                    serviceIntent.putExtra("intent", "login");
                    activity.startService(serviceIntent);
                    AppUtils.logDebug("this is BaseActivity start service");
                }
            }
        }
    }
}
