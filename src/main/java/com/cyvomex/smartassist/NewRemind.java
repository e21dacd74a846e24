/*
 * Screen for creating or editing a reminder entry. onCreate reads an optional serialized FavEntry,
 * where a missing entry means new data, plus the "intentflag", "voicepath" and "dataSize" extras.
 * It then derives dateParts and shows them. The date, time and duration popups are wired to
 * RemindClickListener and change listeners that share state through the package-visible fields.
 * saveEntry validates the text and time, fills the entry and sends it to ZTAssistService.
 * scheduleAlarm sets or cancels the alarm broadcast for an entry id.
 */
package com.cyvomex.smartassist;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.timerpickr.TimeView;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PopupWindowHelper;

public class NewRemind extends BaseActivity {
	
	com.cyvomex.model.FavEntry entry;
	private Button deleteButton;
	Button dataPickerButton;
	Button timePickerButton;
	Button durationButton;
	TimeView timeView;
	PopupWindowHelper popupView;
	private TextView titleView;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private EditText etContent; 
    private Button backButton,saveButton, alertTypeButton;
    int selectedIndex = 0;
    /**
     * Reminder length in milliseconds. The duration popup starts from it, and saveEntry copies it
     * to the entry.
     */
    long durationMillis = 0;
    /**
     * isNewData stays true unless onCreate receives an entry. isModified records edits other than
     * the text, and hasChanges counts it.
     */
    boolean isNewData = true, isModified=false;
    /**
     * Five strings: year, month, day, hour, minute. Filled in onCreate before any popup or save
     * reads them.
     */
    String[] dateParts=null;
    /**
     * Stays -1 when the extra is absent; a value of 1 makes saveEntry send "HaveNewData" even for
     * an existing entry.
     */
    int intentFlag=-1;
    /**
     * Replaced in onCreate by the "voicepath" extra, which may leave it null.
     */
    String[] voicePaths = new String[11];
    int dataSize=0;
    
	//OnClickListener
	private android.view.View.OnClickListener clickListener = new RemindClickListener(
			this);

	/**
	 * Confirmation dialog; what cancel and confirm do lives in the two dialog listeners.
	 */
	void showMessageDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new RemindCancelDialogListener(this));
		builder.setPositiveButton("确定", new RemindDeleteDialogListener(this));
		builder.show();
	}
    
	// 设置闹钟
	@SuppressLint("NewApi")
	final void scheduleAlarm(String msg, long localid, long retime, int flag) {

		String message = "";

		// A null or empty message falls back to a default reminder text.
		if (msg == null || 
				"".equals(msg)) {
			message = "晨光提醒你有事情要做了";
		} else {
			message = msg;
		}
       
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		// The broadcast carries the text, the current user database path, the entry id and the
		// trigger time to its receiver.
		intent.setAction("com.cyvomex.receiver.alarmManager.app.MY_ACTION");
		intent.putExtra("msg", message);

		intent.putExtra("databasepath", AppConfig.currentUserPath);
		intent.putExtra("localid", localid);
		intent.putExtra("retime", retime);

		// The request code is localid cast to int, so repeated calls for the same entry address
		// the same PendingIntent. That is what lets cancel remove an earlier alarm; an alarm set
		// again carries the new text and time.
		PendingIntent pi = PendingIntent.getBroadcast(NewRemind.this,
				(int) localid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        AppUtils.logDebug("set pos = "+(int) localid);
       
		// flag 0 only sets the alarm. flag 1 cancels the earlier one, then sets it. flag 2 only
		// cancels.
		if (flag != 0) {
			am.cancel(pi);
		}
		if (flag == 2) {
		} else {
			//小于19版本调用
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			am.set(AlarmManager.RTC_WAKEUP, retime, pi);
			} else{
				//19及以上版本调用
				AppUtils.logDebug("android 4.4");
				// From API 19, set() may be deferred by the system, so setExact is used to fire at
				// the chosen time.
				am.setExact(AlarmManager.RTC_WAKEUP, retime, pi);
			}
		}
	}
	
	/**
	 * Returns the strings [yyyy, MM, dd, HH, mm]. An existing entry with a time uses that time and
	 * also restores durationMillis. Otherwise it uses now plus 600000 ms (1000 * 60 * 10), i.e.
	 * ten minutes ahead.
	 */
	private String[] getDefaultDateParts() {
		String[] result = null;

		if (!isNewData && entry.getRemTime() > 0) {
			String tmpDate = AppUtils.formatTime(entry.getRemTime(),
					"yyyy-MM-dd-HH-mm");
			result = tmpDate.split("-");
			AppUtils.logDebug("!isNewData");
			durationMillis = entry.getRemDuration();
		} else {

			String tmpDate = AppUtils.formatTime(
					System.currentTimeMillis() + 1000 * 60 * 10,
					"yyyy-MM-dd-HH-mm");
			result = tmpDate.split("-");
		}
		return result;
	}
	
	/**
	 * Shows the memo, the date and time from dateParts, and the entry's stored duration. It also
	 * mirrors dateParts into the year to minute fields.
	 */
	private void updateViews() {

		if (entry.getMemo() != null && !"".equals(entry.getMemo())) {
			etContent.setText("" + entry.getMemo());
		}
		
		timePickerButton.setText(dateParts[3] + ":" + dateParts[4]);
		dataPickerButton.setText(dateParts[0] + "-" + dateParts[1] + "-"
				+ dateParts[2]);

		// Zero or no stored duration shows an empty button.
		if (entry.getRemDuration() > 0) {
			String durationText = AppUtils.formatDuration(entry
					.getRemDuration());
			durationButton.setText("" + durationText);
		} else {
			durationButton.setText("");
		}

		year = dateParts[0];
		month = dateParts[1];
		day = dateParts[2];
		hour = dateParts[3];
		minute = dateParts[4];
	}
    
	final void saveEntry() {
		String memo = etContent.getText().toString().trim();
		// Empty text shows a toast and keeps the screen open with nothing saved.
		if (memo == null || 
				"".equals(memo)) {
			Toast.makeText(getApplicationContext(), "未填写任何事件",
					Toast.LENGTH_LONG).show();
		} else {
			// This broadcast is sent before the time check, so it also goes out when the save is
			// then refused.
			if(isNewData){
				Intent intent=new Intent();
				intent.setAction("updata.assist.broadcast");
				intent.putExtra("action", "sndPool");
				sendBroadcast(intent);
			}
			long remtime = 0;
			if (memo != null) {
				entry.setMemo(memo);
				entry.setMemoType(0);
			}
			if (dateParts != null) {
				remtime = AppUtils.parseDateTime(dateParts[0] + "-"
						+ dateParts[1] + "-" + dateParts[2] + "-" + dateParts[3]
						+ "-" + dateParts[4]);
			}
			AppUtils.logDebug("startTime = " + remtime);
			
			// The reminder must be more than two seconds in the future. Otherwise the screen stays
			// open, though the memo is already set on the entry.
			if (remtime <= (System.currentTimeMillis() + 2000)) {
				Toast.makeText(getApplicationContext(), "提醒时间不能小于当前时间",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (remtime > 0) {
				entry.setRemTime(remtime);
			}
			// Duration is copied only together with a valid reminder time.
			if (durationMillis >= 0 && remtime > 0) {
				entry.setRemDuration(durationMillis);
			}
			entry.setSrc("手工记录");
			entry.setAddTime(System.currentTimeMillis());
			if (isNewData) {
			entry.setFavType(1);
			}
			//开服务
			Intent intent=new Intent(this,ZTAssistService.class);
			// New entries, or intentFlag 1, are reported as "HaveNewData"; other edits as
			// "alterData".
			if(isNewData||(intentFlag==1)){
				intent.putExtra("intent", "HaveNewData");
			}else{
				intent.putExtra("intent", "alterData");
			}
			if(voicePaths!=null){
				intent.putExtra("pathStr", voicePaths);
				if (dataSize>0) {
					intent.putExtra("dataSize", dataSize);
				}
			}
			// The entry travels serialized under "entry" inside "bundle", the same shape onCreate
			// reads back.
			Bundle bundle=new Bundle();
			bundle.putSerializable("entry", entry);
			intent.putExtra("bundle",bundle);
			startService(intent);
			finish();
			overridePendingTransition(0,R.anim.push_right_out);
			
		}
	}
	
	
	//时间选择弹窗
	final View createTimePickerView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pwtimerpicker, null);
		// Starts the picker at the hour and minute in dateParts; the OK and cancel buttons use the
		// shared click listener.
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		timePicker.setCurrentHour(Integer.parseInt(dateParts[3]));
		timePicker.setCurrentMinute(Integer.parseInt(dateParts[4]));

		timePicker.setOnTimeChangedListener(new RemindTimeChangedListener(this));
		view.findViewById(R.id.btn_ok).setOnClickListener(
				clickListener);
		view.findViewById(R.id.btn_cacel).setOnClickListener(
				clickListener);
		return view;
	}
	//日期选择弹窗
	final View createDatePickerView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pwdatapicker, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker1);

		// DatePicker months are zero-based, so a stored month "05" is passed as 4.
		datePicker.init(Integer.parseInt(dateParts[0]),
				Integer.parseInt(dateParts[1]) - 1,
				Integer.parseInt(dateParts[2]),
				new RemindDateChangedListener(this));
		view.findViewById(R.id.btn_ok).setOnClickListener(
				clickListener);
		view.findViewById(R.id.btn_cacel).setOnClickListener(
				clickListener);
		return view;
	}
    //滚动时间加载
	final View createDurationView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pwdurtime, null);
		timeView = (TimeView) view.findViewById(R.id.timelay);
		timeView.init();
		timeView.setStartRange(23, 59, 0, 0);
		timeView.setEndRange(23, 59, 0, 0);
		timeView.setUnits(1, 1, "时", "分");
		// Splits the stored milliseconds into hours and minutes: 5400000 gives 1 and 30.
		timeView.setTime((int) (durationMillis / 3600000),
				(int) (durationMillis / 60000 % 60), false);
		view.findViewById(R.id.btn_ok).setOnClickListener(
				clickListener);
		view.findViewById(R.id.btn_cacel).setOnClickListener(
				clickListener);
		return view;
	}	
	
	/**
	 * String pieces of the chosen date and time, first filled by updateViews.
	 */
	String hour = "";
	String minute = "";
	String year = "";
	String month = "";
	String day = "";

	
	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard() {
		// Only hides the keyboard when some view has focus and is attached to a window.
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	//放弃本次保存
	final void confirmDiscard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定放弃编辑？");
		builder.setNegativeButton("取消",
				new RemindEmptyDialogListener(this));
		builder.setPositiveButton("确定", new RemindExitDialogListener(this));
		builder.show();
	}

	//判断编辑UI是否有变化
	final boolean hasChanges() {
		boolean hasChange = false;

		// Text is trimmed before comparing, so memo "a" and typed "a " count as unchanged unless
		// isModified is set.
		String memo = etContent.getText().toString().trim();
		if (entry.getMemo() != null && !"".equals(entry.getMemo())) {
			hasChange = !memo.equals(entry.getMemo());
		} else {
			if (memo != null && !"".equals(memo)) {
				hasChange = true;
			}
		}
		return hasChange || isModified;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newremind);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		
		dataPickerButton = (Button) findViewById(R.id.btn_datapicker);
		timePickerButton = (Button) findViewById(R.id.btn_timerpicker);
		durationButton = (Button) findViewById(R.id.btn_durpicker);

		etContent = (EditText) findViewById(R.id.et_content);
		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.btn_save);
		alertTypeButton = (Button) findViewById(R.id.btn_alerttype);
		titleView = (TextView) findViewById(R.id.tv_title);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(clickListener);
		timePickerButton.setOnClickListener(clickListener);
		dataPickerButton.setOnClickListener(clickListener);
		durationButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		alertTypeButton.setOnClickListener(clickListener);

		//得到词条
		Bundle bundle=getIntent().getBundleExtra("bundle");
		// Without a bundle, entry stays null and is replaced by a new empty entry below.
		if (bundle != null) {
			entry = (com.cyvomex.model.FavEntry)bundle
					.getSerializable("entry");
			AppUtils.logDebug("shoudao de -->"+entry.toString());
		}
		intentFlag=getIntent().getIntExtra("intentflag", -1);
		//复制语音源地址
		voicePaths=getIntent().getStringArrayExtra("voicepath");
		dataSize=getIntent().getIntExtra("dataSize", 0);
		AppUtils.logDebug("newremind dataSize = "+dataSize);
		//初始化UI
		if (entry == null) {
			entry = new com.cyvomex.model.FavEntry();
			alertTypeButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			isNewData = false;
			titleView.setText("编辑提醒");
		}
		// Must follow the isNewData assignment, because getDefaultDateParts reads it together with
		// the entry.
		dateParts = getDefaultDateParts();
		updateViews();//初始化时间...
	}
	//按键回馈
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open popup; otherwise it behaves like the on-screen back
			// button.
			if (popupView != null && popupView.isShowing()) {
				popupView.dismiss();
				popupView = null;
			} else {
				backButton.performClick();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard on press down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}
}
