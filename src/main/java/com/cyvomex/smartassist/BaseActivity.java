/*
 * Base activity that follows connectivity changes. A NetworkChangeReceiver is registered for
 * CONNECTIVITY_ACTION in onResume and unregistered in onPause, so it listens only while the
 * activity is in the foreground.
 */
package com.cyvomex.smartassist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.AppUtils;
import com.cyvomex.util.NetworkUtil;

public class BaseActivity extends Activity {
	
	private BroadcastReceiver networkReceiver;
	
	public BaseActivity(){
		networkReceiver = new NetworkChangeReceiver(this);
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void onNetworkChanged(boolean networkChanged) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean networkState = NetworkUtil.isNetworkConnected(this.getApplicationContext());
		// Only a lost connection is recorded here; a connected state leaves
		// AppConfig.isNetworkAvailable as it was.
		if(!networkState){
			AppConfig.isNetworkAvailable = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, netFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(networkReceiver!=null){		
			try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
            	AppUtils.logDebug("baseactivity line 49 IllegalArgumentException");
            }
		}
	}
	
}
