/*
 * Builds the settings screen: login state, the Wi-Fi-only upload switch, three option spinners,
 * and actions for about, help, update check, feedback and shortcut creation. onCreateView binds
 * the views, loads the "smartassist" preferences and opens the shared editor, then fills the
 * spinners and restores their selections, so the preferences exist before any listener fires. The
 * click and spinner listeners work on the package-visible fields here, and rescheduleAlarms turns
 * the stored lead time into one alarm per reminder entry. Login results come back through onEvent,
 * which refreshes the name, avatar and alarms.
 */
package com.cyvomex.assist.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.config.AppConfig;
import com.cyvomex.cache.CollectionStore;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.model.FavEntry;
import com.cyvomex.net.UpdateRequester;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.CircleImageView;
import com.cyvomex.ztcustomview.PopupWindowHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment implements FragmentCallback {
	private Button backButton;
	private TextView aboutText;
	private TextView suggestText;
	private TextView updateText;
	/**
	 * Package-visible fields are read and changed directly by SettingClickListener and
	 * RemindSelectedListener.
	 */
	Button wifiSwitchButton;
	CircleImageView avatarImage;
	private TextView usernameText;
	private TextView introduceText;
	private Spinner preRetimeSpinner;
	private Spinner imageSizeSpinner;
	private Spinner downloadDataSpinner;
	private AlarmManager alarmManager;
	private CollectionStore alarmDao;
	SharedPreferences prefs;
	/**
	 * Opened once in onCreateView and reused for writes; RemindSelectedListener swaps in a fresh
	 * editor before committing.
	 */
	SharedPreferences.Editor prefsEditor;
	/**
	 * Current popup, or null; a new one is built only when none is showing.
	 */
	PopupWindowHelper popupWindow;
	EditText suggestEdit;
	ScrollView scrollView;
	private boolean isBound;
	private String bindType;
	/**
	 * Index of the reminder option matching the stored lead time; compared with each new selection
	 * so an unchanged choice writes nothing.
	 */
	int remindIndex = 0;
	private String nickname;
	private String iconUrl = "";
	private FragmentChangeListener changeListener;
	/**
	 * One listener instance serves the screen and every popup view, dispatching on view id.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);

	/**
	 * Turns the labels for spinner type 0 (six lead times), 1 (three levels) or 2 (five periods)
	 * into one-entry maps under "str", the key initSpinners binds to the item text view. The order
	 * of the type 0 labels must match the position-to-milliseconds table in RemindSelectedListener
	 * and restoreSettings.
	 */
	private List<Map<String, String>> buildOptions(int type) {
		String[] options = null;
		if (type == 0) {
			options = new String[] { "无", "5分钟", "10分钟", "15分钟", "20分钟", "30分钟" };
		} else if (type == 1) {
			options = new String[] { "高", "中", "低" };
		} else if (type == 2) {
			options = new String[] { "一个月", "三个月", "半年", "一年", "所有" };
		}
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int index = 0; index < options.length; index++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("str", "" + options[index]);
			items.add(item);
		}
		return items;
	}

	@SuppressLint("NewApi")
	final void rescheduleAlarms() {
		if (alarmDao == null) {
			alarmDao = CollectionStore.getInstance(getActivity());
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		}
		List<FavEntry> list = alarmDao.listByFavType(1);
		if (list != null && list.size() > 0) {
			int i = 0;
			for (i = 0; i < list.size(); i++) {
				Intent intent = new Intent();
				intent.setAction("com.cyvomex.receiver.alarmManager.app.MY_ACTION");
				// A null or empty memo falls back to a default reminder text.
				intent.putExtra("msg", (list.get(i).getMemo() != null && !"".equals(list.get(i).getMemo())) ? list
						.get(i).getMemo() : "助手提醒你有事情还没有做");
				intent.putExtra("databasepath", AppConfig.currentUserPath);
				intent.putExtra("localid", list.get(i).getLocalId());
				intent.putExtra("retime", list.get(i).getRemTime());
				PendingIntent operation = PendingIntent.getBroadcast(getActivity(), (int) list.get(i).getLocalId(),
						intent, 0);
				AppUtils.logDebug("(int) list.get(i).getLocalid() = " + (int) list.get(i).getLocalId());
				// Falls back to 5 minutes (300000 ms) when the key was never written.
				int delayTime = prefs.getInt("preretime", 5 * 60 * 1000);
				// Below API 19 set fires at the given time; from API 19 set may be deferred, so
				// setExact keeps the trigger precise.
				if (Build.VERSION.SDK_INT < 19) {
					alarmManager.set(AlarmManager.RTC_WAKEUP, list.get(i).getRemTime() - delayTime, operation);
				} else {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, list.get(i).getRemTime() - delayTime, operation);
				}
			}
		}
		// The store and alarm manager are fetched again on every call.
		alarmDao = null;
		alarmManager = null;
	}

	/**
	 * flag 1 expects an ApkInfo and shows the update popup; flag 2 shows the feedback popup. A
	 * call while a popup is showing is ignored.
	 */
	void showPopup(int flag, Object object) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupWindow = new PopupWindowHelper(getActivity());
			popupWindow.configure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					createPopupView(flag, object));
			// Translucent dark backdrop behind the full-screen popup content.
			popupWindow.setBackground(new ColorDrawable(0x88000000));
			popupWindow.applyAnimStyle();
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
			popupWindow.setFocusable(true);
			popupWindow.showCenter(getActivity().findViewById(R.id.ll_replace));
		}
	}

	/**
	 * Sends the app version code and the Android release as a version request; the reply is
	 * handled by UpdateCheckCallback. Nothing is sent if the request body cannot be built.
	 */
	final void checkUpdate() {
		String request = JsonCodec.buildVersionRequest(AppUtils.getVersionCode(getActivity()) + "",
				android.os.Build.VERSION.RELEASE + "");
		if (request != null) {
			UpdateRequester http = new UpdateRequester();
			http.sendRequest("http://service.example:8081/SmartAssistant/servlet?t=sac", request,
					new UpdateCheckCallback(this));
		}
	}

	void sendSuggestion(String str) {
		// The work runs on a new thread so the click handler returns at once.
		new Thread(new FeedbackRunnable(this, str)).start();
	}

	private View createPopupView(int flag, Object object) {
		View view = null;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (flag == 0) {
		} else if (flag == 1) {
			final ApkInfo updateInfo = (ApkInfo) object;
			view = layoutInflater.inflate(R.layout.pwdownloadapk, null);
			TextView descriptionText = (TextView) view.findViewById(R.id.tv_description);
			descriptionText.setText("简介：" + updateInfo.getDescription());
			Button downButton = (Button) view.findViewById(R.id.btn_downurl);
			downButton.setOnClickListener(clickListener);
			view.findViewById(R.id.downapk).setOnClickListener(clickListener);
			// The tag carries the download URL for the btn_downurl click branch.
			downButton.setTag("" + updateInfo.getDownloadUrl());
		} else if (flag == 2) {
			view = layoutInflater.inflate(R.layout.pwsuggest, null);
			view.findViewById(R.id.suggestview).setOnClickListener(clickListener);
			view.findViewById(R.id.btn_send).setOnClickListener(clickListener);
			view.findViewById(R.id.btn_suspeak).setOnClickListener(clickListener);
			// Kept so the send branch and onEvent can read or append to the feedback text.
			suggestEdit = (EditText) view.findViewById(R.id.et_suggest);
		}
		return view;
	}

	private void loadAvatar(String url) {
		ImageHandler handler = new ImageHandler(this);
		BitmapLoaderThread imageThread = new BitmapLoaderThread(this, url, handler);
		imageThread.start();
	}

	/**
	 * Maps the stored lead time back to a spinner index: the 300000 ms default gives index 1,
	 * 1,800,000 ms gives index 5, and any other value leaves remindIndex unchanged. remindIndex is
	 * set before setSelection so the resulting selection callback sees no change.
	 */
	private void restoreSettings() {
		// Image size defaults to index 1 when never stored.
		int imageSize = prefs.getInt("imagesize", 1);
		imageSizeSpinner.setSelection(imageSize, true);
		int remindtime = prefs.getInt("preretime", 5 * 60 * 1000);
		if (remindtime == 0) {
			remindIndex = 0;
		} else if (remindtime == 5 * 60 * 1000) {
			remindIndex = 1;
		} else if (remindtime == 10 * 60 * 1000) {
			remindIndex = 2;
		} else if (remindtime == 15 * 60 * 1000) {
			remindIndex = 3;
		} else if (remindtime == 20 * 60 * 1000) {
			remindIndex = 4;
		} else if (remindtime == 30 * 60 * 1000) {
			remindIndex = 5;
		}
		preRetimeSpinner.setSelection(remindIndex, true);
	}

	private void initSpinners() {
		String[] from = { "str" };
		int[] to = { R.id.tv_cansitem };
		SimpleAdapter preRemindAdapter = new SimpleAdapter(getActivity(), buildOptions(0), R.layout.gpsitem, from, to);
		preRetimeSpinner.setAdapter(preRemindAdapter);
		preRetimeSpinner.setOnItemSelectedListener(new RemindSelectedListener(this));
		SimpleAdapter imageSizeAdapter = new SimpleAdapter(getActivity(), buildOptions(1), R.layout.gpsitem, from, to);
		imageSizeSpinner.setAdapter(imageSizeAdapter);
		imageSizeSpinner.setOnItemSelectedListener(new SpinnerImageSizeListener(this));
		// The current time is captured once here and passed to the period listener.
		long now = System.currentTimeMillis();
		SimpleAdapter downloadDataAdapter = new SimpleAdapter(getActivity(), buildOptions(2), R.layout.gpsitem, from,
				to);
		downloadDataSpinner.setAdapter(downloadDataAdapter);
		downloadDataSpinner.setOnItemSelectedListener(new SyncPeriodListener(this, now));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settingfragment, container, false);
		aboutText = (TextView) view.findViewById(R.id.tv_about);
		wifiSwitchButton = (Button) view.findViewById(R.id.btn_wifiswitch);
		backButton = (Button) view.findViewById(R.id.btn_back);
		updateText = (TextView) view.findViewById(R.id.tv_updata);
		suggestText = (TextView) view.findViewById(R.id.tv_suggest);
		preRetimeSpinner = (Spinner) view.findViewById(R.id.sp_preretime);
		imageSizeSpinner = (Spinner) view.findViewById(R.id.sp_imagesize);
		downloadDataSpinner = (Spinner) view.findViewById(R.id.sp_downloaddata);
		avatarImage = (CircleImageView) view.findViewById(R.id.iv_login);
		usernameText = (TextView) view.findViewById(R.id.tv_username);
		introduceText = (TextView) view.findViewById(R.id.tv_introduce);
		view.findViewById(R.id.tv_help).setOnClickListener(clickListener);
		scrollView = (ScrollView) view.findViewById(R.id.sv);
		view.findViewById(R.id.tv_createshortcut).setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		aboutText.setOnClickListener(clickListener);
		wifiSwitchButton.setOnClickListener(clickListener);
		updateText.setOnClickListener(clickListener);
		suggestText.setOnClickListener(clickListener);
		avatarImage.setOnClickListener(clickListener);
		usernameText.setOnClickListener(clickListener);
		// Preferences and the editor must be ready before initSpinners and restoreSettings, since
		// the restore step and the spinner listeners both use them.
		prefs = getActivity().getSharedPreferences("smartassist", Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Defaults to on; the flag lives in AppConfig, so this read and the click toggle share one
		// value.
		AppConfig.wifiOnlyUpload = prefs.getBoolean("iswifi", true);
		nickname = prefs.getString("nickname", "");
		isBound = prefs.getBoolean("binduser", false);
		bindType = prefs.getString("bindtype", "");
		iconUrl = prefs.getString("iconurl", "");
		// No avatar fetch starts when no icon URL is stored.
		if (!"".equals(iconUrl)) {
			loadAvatar(iconUrl);
		}
		usernameText.setText(!isBound ? "未登录" : nickname);
		introduceText.setVisibility(!isBound ? View.VISIBLE : View.GONE);
		wifiSwitchButton.setBackgroundResource(AppConfig.wifiOnlyUpload ? R.drawable.switchon : R.drawable.switchoff);
		initSpinners();
		restoreSettings();
		return view;
	}

	@Override
	public void onEvent(int action, Object object) {
		AppUtils.logDebug("message = " + object.toString());
		if (suggestEdit != null) {
			suggestEdit.append(object.toString());
		}
	}

	public void setChangeListener(FragmentChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public void onEvent(Object code, Object object) {
		String result = (String) code;
		if ("success".equals(result)) {
			nickname = prefs.getString("nickname", "");
			isBound = prefs.getBoolean("binduser", false);
			bindType = prefs.getString("bindtype", "");
			usernameText.setText(!isBound ? "未登录" : nickname);
			introduceText.setVisibility(!isBound ? View.VISIBLE : View.GONE);
			rescheduleAlarms();
			iconUrl = prefs.getString("iconurl", "");
			if (!"".equals(iconUrl)) {
				loadAvatar(iconUrl);
			} else {
				avatarImage.setImageResource(R.drawable.defimage);
			}
		}
	}

	/**
	 * Asks the registered FragmentChangeListener to switch fragments; without one the request is
	 * only logged.
	 */
	void forwardToMain(String fragmenttrans, int action, Object args) {
		if (changeListener != null) {
			changeListener.onChange(fragmenttrans, action, args);
		} else {
			AppUtils.logDebug("fragmentmain mChange = null");
		}
	}

	/**
	 * Blocking fetch that returns the decoded bitmap, or null for a null or empty URL, an
	 * IOException, or data BitmapFactory cannot decode.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		if (url != null && !"".equals(url)) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				AppUtils.logDebug("image download finished." + url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public void onDestroyView() {
		// Drops references to views and helpers so this fragment does not hold the detached view
		// hierarchy.
		super.onDestroyView();

		backButton = null;
		wifiSwitchButton = null;
		downloadDataSpinner = null;
		imageSizeSpinner = null;
		preRetimeSpinner = null;
		alarmManager = null;
		aboutText = null;
		suggestText = null;
		updateText = null;
		prefs = null;
		suggestEdit = null;

	}

}
