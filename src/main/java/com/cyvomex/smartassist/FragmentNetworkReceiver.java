package com.cyvomex.smartassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.AppUtils;
import com.cyvomex.util.NetworkUtil;

/**
 * Same flag rules as NetworkChangeReceiver. The type is matched on the exact strings
 * NetworkUtil.getNetworkType returns, and any other value clears both isWifi and isMobile.
 */
class FragmentNetworkReceiver extends BroadcastReceiver {
    final BaseFragmentActivity activity;

    FragmentNetworkReceiver(BaseFragmentActivity baseFragmentActivity) {
        activity = baseFragmentActivity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
                String net = NetworkUtil.getNetworkType(activity.getApplicationContext());
                if ("WIFI".equals(net)) {
                    // Moving from mobile to Wi-Fi resets sessionId, which forces the login
                    // request below.
                    if (AppConfig.isMobile) {
                        AppConfig.sessionId = 0;
                    }
                    AppConfig.isWifi = true;
                    AppConfig.isMobile = false;
                    AppUtils.logDebug("this is BaseFragment 当前是wifi");
                } else if ("手机网络".equals(net)) {
                    AppConfig.isWifi = false;
                    AppConfig.isMobile = true;
                } else {
                    AppConfig.isWifi = false;
                    AppConfig.isMobile = false;
                }
                AppConfig.isNetworkAvailable = true;
                activity.onConnectionChanged(true);
                // The login service starts only while sessionId is 0, which happens after a
                // reset or disconnect.
                if (AppConfig.sessionId == 0) {
                    Intent loginIntent = new Intent(activity, ZTAssistService.class);
                    loginIntent.putExtra("intent", "login");
                    activity.startService(loginIntent);
                    AppUtils.logDebug("this is BaseFragmentActivity start service");
                    return;
                }
                return;
            }
            // With no connection, every flag and sessionId is reset, so reconnecting starts the
            // login again.
            AppConfig.isNetworkAvailable = false;
            AppConfig.sessionId = 0;
            AppConfig.isWifi = false;
            AppConfig.isMobile = false;
            activity.onConnectionChanged(false);
            AppUtils.logDebug("this is BaseFragment 没有网络了");
        }
    }
}
