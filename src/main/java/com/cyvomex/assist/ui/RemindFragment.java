/*
 * Shows the reminder list in a pull-to-refresh list whose rows slide open. onCreateView wires the
 * click, item click, slide and refresh listeners and hands the change listener to the adapter.
 * Those listeners share the alterButton, deleteButton, selectedIndex, listView and adapter fields.
 * onEvent(Object, Object) reloads the list or jumps to new data. A notification time that arrives
 * before the view exists is kept and applied on the next onCreateView.
 */
package com.cyvomex.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.collect.RemindAdapter;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PullSlideListView;
import com.cyvomex.ztcustomview.XListViewListener;

/**
 * 提醒列表 处理
 */
public class RemindFragment extends Fragment implements FragmentCallback {

	/**
	 * Set by RemindItemSlideListener to the open row's alter button and cleared when no row is
	 * open; RemindItemClickListener clicks it on a plain row tap.
	 */
	Button alterButton;
	Button deleteButton;
	/**
	 * List position of the last row deleted or edited, stored by RemindClickListener.
	 */
	int selectedIndex = 0;
	private Button backButton, newRemindButton, speakButton;
	PullSlideListView listView;
	RemindAdapter adapter;
	private FragmentChangeListener changeListener;
	/**
	 * Pending notification time, where 0 means none; onCreateView zeroes it after use so it is
	 * applied only once.
	 */
	private long notificationTime = 0;
	/**
	 * Without a change listener the request is only logged and goes nowhere.
	 */
	void dispatchEvent(String fromPage, int action, Object object) {
		if (changeListener != null) {
			changeListener.onChange(fromPage, action, object);
		} else {
			AppUtils.logDebug("fragmentcollect mChange = null");
		}
	}

	/**
	 * Stops the refresh and the load-more, then stamps the refresh time, e.g. "2024-01-05 09:30:00"
	 * for that format.
	 */
	final void refreshList() {
		// XlistView 关闭刷新
		listView.stopRefresh();

		listView.stopLoadMore();
		
		listView.setRefreshTime(AppUtils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));

	}

	View.OnClickListener clickListener = new RemindClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.remindfragment, container,
				false);
		backButton = (Button) rootView.findViewById(R.id.btn_back);
		newRemindButton = (Button) rootView.findViewById(R.id.btn_newremind);
		speakButton = (Button) rootView.findViewById(R.id.btn_speak);
		listView = (PullSlideListView) rootView.findViewById(R.id.lv_remind);
		backButton.setOnClickListener(clickListener);
		newRemindButton.setOnClickListener(clickListener);
		speakButton.setOnClickListener(clickListener);
		adapter = new RemindAdapter(RemindFragment.this.getActivity());
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Pull-to-load is off; instead, RemindRefreshTask calls loadMore after each pull refresh.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(refreshListener);

		LayoutInflater inflater_footer = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater_footer.inflate(R.layout.remindfooter, null);

		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new RemindItemClickListener(this));

		listView.setSlideExpanState(new RemindItemSlideListener(this));
		// The adapter gets whatever listener is set at this moment, so setChangeListener must run
		// before the view is created for the adapter to receive it.
		adapter.setListener(changeListener);
		if(notificationTime > 0){
			adapter.loadByTime(notificationTime);
			listView.setSelection(0);
			notificationTime = 0;
		}
		return rootView;
	}
	private XListViewListener refreshListener = new RemindRefreshListener(this);
	
	@Override
	public void onEvent(int action, Object object) {
		AppUtils.logDebug("rem -->" + ((ResultEntry) object).toString());
	}

	public void setChangeListener(FragmentChangeListener mChange) {
		this.changeListener = mChange;
	}

	@Override
	public void onEvent(Object object1, Object object2) {
		// object1 must be a String, and object2 must be a Long for the Notification, newdata and
		// alertdata types.
		String type = (String) object1;
		if ("Notification".equals(type)) {
				notificationTime = (Long)object2;
		}
		else if ("newdata".equals(type) || "alertdata".equals(type)) {
			
			long time = (Long) object2;
			// Data events are ignored when there is no adapter yet or when the time is 0 or less.
			// newdata loads from that time and scrolls to the top; alertdata reloads with argument
			// 1.
			if(adapter != null && time > 0){
				if ("newdata".equals(type)) {
					adapter.loadByTime(time);
					listView.setSelection(0);
				}  else{
					adapter.reload(1);
					}
			}
		} else {
			// Any other type reloads the list, but only once the view has been created.
			if (adapter != null) {
				adapter.reload(1);
			}
		}
		
	}

	@Override
	public void onDestroy() {
		// Clears the adapter and drops the view references. Afterwards onEvent skips its reload
		// branches until onCreateView builds a new adapter.
		super.onDestroy();
		if (adapter != null) {

			adapter.clear();
			adapter = null;
		}
		alterButton = null;
		backButton = null;
		deleteButton = null;
		newRemindButton = null;
		speakButton = null;
		listView = null;

	}

}
