/*
 * Lists the user's favorites in a HeadListView with a search header, a load-more footer, and
 * slide, pull and item-click handlers, each a helper class that holds this fragment. Favorite IDs
 * arrive through onEvent(int, Object) and build up in collectIds as a comma-separated string.
 * loadCollects hands that string to FavSyncClient, and CollectDownloadCallback receives the
 * download. Because collectIds survives onDestroyView, a rebuilt view reloads the same favorites.
 * onEvent(Object, Object) only asks the adapter to refresh, and the share popup's buttons use the
 * shared clickListener.
 */
package com.cyvomex.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.collect.CollectAdapter;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.net.FavSyncClient;
import com.cyvomex.smartassist.R;
import com.cyvomex.social.ShareHelper;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.HeadListView;
import com.cyvomex.ztcustomview.PopupWindowHelper;

public class CollectFragment extends Fragment implements FragmentCallback {
	private FragmentChangeListener changeListener;
	CollectAdapter collectAdapter;
	private Button newCollectButton;
	private Button speakButton;
	private Button backButton;
	HeadListView listView;
	EditText searchEdit;
	ImageView cancelSearchButton;
	LinearLayout loadingLayout;
	RelativeLayout collectLayout;
	boolean loading = false;
	PopupWindowHelper popupView;
	Button deleteButton;
	Button alterButton;
	Button shareButton;
	FavEntry collectEntry;
	ShareHelper shareHelper;
	String shareImagePath;
	/**
	 * Comma-separated favorite IDs gathered from every onEvent(int, Object) call; an empty string
	 * means there is nothing to load.
	 */
	String collectIds = "";
	/**
	 * Recognized text of the last entry that supplied IDs; it is cleared when the search is reset
	 * or the view is destroyed.
	 */
	String collectTitle = "";

	private boolean viewReady = false;

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup group,
			Bundle savedInstanceState) {
		View v = infalter.inflate(R.layout.collectfragment, group, false);
		newCollectButton = (Button) v.findViewById(R.id.btn_newcollect);
		speakButton = (Button) v.findViewById(R.id.btn_speak);
		backButton = (Button) v.findViewById(R.id.btn_back);
		listView = (HeadListView) v.findViewById(R.id.lv_show);
		loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading);
		collectLayout = (RelativeLayout) v.findViewById(R.id.rel_collect);
		backButton.setOnClickListener(clickListener);
		newCollectButton.setOnClickListener(clickListener);
		speakButton.setOnClickListener(clickListener);

		// The search header is inflated into the list before its widgets are looked up, because
		// those widgets live in the header view.
		listView.inflateHeader(R.layout.headsearch, 80);
		View headView = listView.getHeadView();
		cancelSearchButton = (ImageView) headView.findViewById(R.id.iv_cacel);
		cancelSearchButton.setOnClickListener(clickListener);
		searchEdit = (EditText) headView.findViewById(R.id.et_search);

		collectAdapter = new CollectAdapter(getActivity(), 1);
		listView.setAdapter(collectAdapter);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadingView = inflater.inflate(R.layout.footermore, null);
		listView.addFooterView(loadingView);
		// Loads any IDs that were gathered while no view existed.
		if (!"".equals(collectIds)) {
			loadCollects();
		}
		listView.setOnScrollListener(new CollectScrollListener(this,
				loadingView));

		searchEdit.addTextChangedListener(new CollectSearchWatcher(this));
		listView.setSlideExpanState(new CollectItemSlideListener(this));
		listView.setTouchListener(new CollectRefreshListener(this));
		listView.setOnItemClickListener(new CollectItemClickListener(this));
		// The adapter receives the listener as it is at this moment, so a later setChangeListener
		// call does not reach it.
		collectAdapter.setChangeListener(changeListener);

		viewReady = true;
		shareHelper = new ShareHelper(getActivity());
		return v;
	}

	void dispatchChange(String from, int index, Object obj) {
		if (changeListener != null)
			changeListener.onChange(from, index, obj);
		else
			AppUtils.logDebug("fragmentcollect mChange = null");
	}

	public CollectFragment() {

	}

	View.OnClickListener clickListener = new CollectClickListener(this);

	/**
	 * Shows the loading panel in place of the list, then syncs every ID gathered so far, not only
	 * the newest ones.
	 */
	private void loadCollects() {
		loadingLayout.setVisibility(View.VISIBLE);
		collectLayout.setVisibility(View.GONE);
		FavSyncClient synClient = new FavSyncClient();
		synClient.sync(getActivity(), collectIds, -1L,
				new CollectDownloadCallback(this));
	}

	/**
	 * All five share buttons use the fragment's click listener, which tells them apart by view id.
	 */
	final View createShareView() {
		View v = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share, null);
		v.findViewById(R.id.button1).setOnClickListener(clickListener);
		v.findViewById(R.id.button2).setOnClickListener(clickListener);
		v.findViewById(R.id.button3).setOnClickListener(clickListener);
		v.findViewById(R.id.button4).setOnClickListener(clickListener);
		v.findViewById(R.id.button5).setOnClickListener(clickListener);

		return v;
	}

	final void dismissPopup() {
		if (popupView != null && popupView.isShowing())
			popupView.dismiss();
	}

	/**
	 * Takes the window token from whichever view has focus; when no view has focus, nothing is
	 * hidden.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = ((InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getActivity().getCurrentFocus() != null
				&& getActivity().getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onEvent(int type, Object data) {

		ResultEntry entry = null;
		if (data != null) {
			entry = (ResultEntry) data;
			AppUtils.logDebug("coll -->" + entry.toString());
			if (entry != null && entry.getSemResults() != null) {
				// Only the first semantic result's favorite IDs are used. Example: with collectIds
				// "" and IDs {4, 7}, the result is "4,7"; a later call with {9} adds a comma first
				// and gives "4,7,9"; an empty array adds nothing.
				Integer[] ids = entry.getSemResults()[0].getFavIds();
				if (ids != null) {
					if (!"".equals(collectIds) && ids.length > 0)
						collectIds += ",";
					for (int i = 0; i < ids.length; i++) {
						collectIds += ids[i];
						if (i < ids.length - 1)
							collectIds += ",";
					}
					collectTitle = entry.getRecoText();

					// Before the view exists the IDs are only stored, and onCreateView loads them
					// later.
					if (viewReady && collectAdapter != null) {
						loading = false;
						loadCollects();
					}
				}
			}
		}
	}

	public void setChangeListener(FragmentChangeListener mChange) {
		this.changeListener = mChange;
	}

	@Override
	public void onEvent(Object data1, Object data2) {

		String msg = (String) data1;
		// "newdata" makes the adapter call refresh(0), and any other string makes it call
		// refresh(1); nothing happens while there is no adapter.
		if ("newdata".equals(msg)) {
			if (collectAdapter != null) {

				collectAdapter.refresh(0);
			}
		} else {
			if (collectAdapter != null) {

				collectAdapter.refresh(1);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Calls the adapter's stopVoice each time the fragment pauses.
		collectAdapter.stopVoice();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// collectIds is left unchanged, so a rebuilt view reloads the same favorites; only the
		// title is cleared.
		collectTitle = "";
		if (collectAdapter != null) {
			collectAdapter.release();
			collectAdapter = null;

		}

		if (shareHelper != null) {
			shareHelper.reset();
			shareHelper = null;
		}

		loading = false;
		listView=null;
		collectEntry=null;
		shareImagePath=null;
		alterButton=null;
		backButton=null;
		deleteButton=null;
		newCollectButton=null;
		shareButton=null;
		searchEdit=null;
		cancelSearchButton=null;
		speakButton=null;
		loadingLayout=null;
		listView=null;
		collectLayout=null;
	}

	/**
	 * A non-empty search is cleared and false is returned; true means there was no search text to
	 * clear.
	 */
	public boolean handleBack() {
		boolean isOK = true;
		if (searchEdit != null) {
			String key = searchEdit.getText().toString().trim();
			if (!"".equals(key)) {
				collectTitle = "";
				searchEdit.setEnabled(true);
				searchEdit.setText("");
				isOK = false;
			}
		}
		return isOK;
	}
}
