/*
 * Shows the main navigation screen. The layout's buttons are wired to NavigationClickListener and
 * its menu view to NavigationMenuListener. Their requests pass through dispatchEvent to the
 * FragmentChangeListener given by setChangeListener. A badge shows the reminder count from
 * CollectionStore, and the app name label switches between plain, connecting and offline texts.
 * onEvent(Object, Object) is the update path: it refreshes the badge and reads a sync state from
 * its second argument.
 */
package com.cyvomex.assist.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PageIndexListener;
import com.cyvomex.ztcustomview.ZTMainView;

public class NavigationFragment extends Fragment implements FragmentCallback {

	private Button settingButton;
	private RelativeLayout remindLayout, collectLayout;
	private TextView appNameView;
	private TextView remindCountView,collectCountView;
	Button remindButton;
	Button collectButton;
	private CollectionStore store;
	private  ZTMainView menuView;
	private FragmentChangeListener changeListener;
	/**
	 * Time in milliseconds of the last accepted collect tap; NavigationClickListener reads and
	 * sets it for its 1500 ms guard.
	 */
	long lastClickTime = 0;
	SharedPreferences preferences;
	/**
	 * Passes the request to the change listener; until setChangeListener is called, the request is
	 * only logged and goes nowhere.
	 */
	void dispatchEvent(String fromPage, int action, Object object){
		if(changeListener != null){
			changeListener.onChange(fromPage,action,object);
		}else{
			AppUtils.logDebug("fragmentmain mChange = null");
		}
	}
	
	/**
	 * Returns early until onCreateView has found the badge view. Otherwise it counts reminders
	 * against the current time, shows the number when it is above zero and hides the badge at zero
	 * or below.
	 */
	private void refreshRemindCount(){
		if(remindCountView == null){
			return;
		}
		int countLeft = store.countReminders(System.currentTimeMillis());
		if (countLeft > 0) {
			remindCountView.setVisibility(View.VISIBLE);
			remindCountView.setText(countLeft + "");
		} else {
			remindCountView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These listeners are created with the fragment, so each onCreateView binds the same instances
	 * to the new views.
	 */
	private PageIndexListener menuListener = new NavigationMenuListener(this);
	private View.OnClickListener clickListener = new NavigationClickListener(this);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.navigationfragment,
				container, false);
		menuView = (ZTMainView) rootView.findViewById(R.id.mainview);
		remindButton = (Button) rootView.findViewById(R.id.btn_remind);
		collectButton = (Button) rootView.findViewById(R.id.btn_collect);
		collectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_collect);
		remindLayout = (RelativeLayout) rootView.findViewById(R.id.rl_remind);
		settingButton = (Button) rootView.findViewById(R.id.btn_setting);
		appNameView = (TextView) rootView.findViewById(R.id.tv_appname);
		remindCountView = (TextView) rootView.findViewById(R.id.tv_remindnum);
		 collectCountView = (TextView) rootView.findViewById(R.id.tv_collnum);
		remindLayout.setOnClickListener(clickListener);
		remindButton.setOnClickListener(clickListener);
		collectLayout.setOnClickListener(clickListener);
		collectButton.setOnClickListener(clickListener);
		// The store must be set here because refreshRemindCount, called at the end of this method,
		// reads it.
		store = CollectionStore.getInstance(getActivity());

		settingButton.setOnClickListener(clickListener);
		menuView.setOnMenuClickListener(menuListener);
				preferences = getActivity().getSharedPreferences("smartassist",Context.MODE_PRIVATE);
		
       // Shows the offline name when there is no network or no session has been given, a
       // sessionId of 0.
       if(!AppConfig.isNetworkAvailable || AppConfig.sessionId == 0){
			appNameView.setText("点滴(离线)");
		}
		refreshRemindCount();
		return rootView;
	}
	@Override
	public void onEvent(int action, Object object) {
		// Only logs; object must be a ResultEntry or the cast throws.
		AppUtils.logDebug("nav -->" + ((ResultEntry)object).toString());
	}
	    public void  setChangeListener(FragmentChangeListener mChange){
		this.changeListener = mChange;
	}
		@Override
	public void onEvent(Object object1, Object object2) {

			// object2 must be an Integer holding the sync state.
			int  syncState =  (Integer)object2;

			
				// The badge is refreshed for every event, whatever the state.
				refreshRemindCount();
			
			// State 1 picks the label from the network flag and session id: offline when the
			// network is down or the id is 0 or less. State 2 reads object1 as a login step:
			// "login" gives the connecting label, "loginsuccess" the plain name, anything else
			// offline. Other states, or no view yet, leave the label alone.
			if(syncState == 1 && appNameView != null){
				if(!AppConfig.isNetworkAvailable || AppConfig.sessionId <= 0){
					appNameView.setText("点 滴(离线)");
				}else{
					appNameView.setText("点 滴");
				}
			}else if(syncState == 2 && appNameView != null){
				if("login".equals(object1)){
					appNameView.setText("点 滴(连接中)");
        		}else if("loginsuccess".equals(object1)){
        			appNameView.setText("点 滴");
				}else{
					appNameView.setText("点 滴(离线)");
				}
				
			}
		
		
	
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
