/*
 * Keeps the shared AppConfig network flags in step with connectivity for fragment screens.
 * onCreate clears isNetworkAvailable when offline, onResume registers one FragmentNetworkReceiver,
 * and onDestroy unregisters it. Subclasses override onConnectionChanged to react to the receiver's
 * callbacks.
 */
package com.cyvomex.smartassist;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.NetworkUtil;

public class BaseFragmentActivity extends FragmentActivity {
    private BroadcastReceiver connectivityReceiver;

    /**
     * Empty hook that FragmentNetworkReceiver calls with the new connection state; subclasses
     * override it.
     */
    public void onConnectionChanged(boolean isConnected) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This method only ever clears the flag, so a true value comes from the receiver.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            AppConfig.isNetworkAvailable = false;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The field is still null if onResume never ran, and then there is nothing to unregister.
        if (this.connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
        }
    }

    /**
     * The receiver is made and registered on the first resume and unregistered only in onDestroy.
     */
    protected void onResume() {
        super.onResume();
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new FragmentNetworkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(this.connectivityReceiver, filter);
        }
    }
}
