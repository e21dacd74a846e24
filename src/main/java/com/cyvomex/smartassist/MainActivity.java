/*
 * Runs the voice assistant's main screen. It keeps five screen fragments in the list fragments
 * under the container ll_replace, switches them with switchFragment and swapFragments, and records
 * the shown slot in currFragment. startRecord opens a bottom popup and records either locally with
 * SpeechRecorder or online with SpeechRecognizer. Volume updates drive updateVolumeAnimation, and
 * results go to showPopupResult. showPopupResult either hands results to fragmentListener or
 * builds a chat popup; that popup's buttons lead to handleAction, which dials, opens SMS, or saves
 * a favourite or reminder through saveEntry and submitNewData to ZTAssistService. Delayed handler
 * messages, broadcasts and static AppConfig fields connect the activity to the service, and
 * onDestroy resets that shared state.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.callback.SpeechListener;
import com.cyvomex.callback.TtsCallback;
import com.cyvomex.config.AppConfig;
import com.cyvomex.contact.ContactCollector;
import com.cyvomex.assist.ui.AssistFragment;
import com.cyvomex.assist.ui.CollectFragment;
import com.cyvomex.assist.ui.FragmentCallback;
import com.cyvomex.assist.ui.NavigationFragment;
import com.cyvomex.assist.ui.RemindFragment;
import com.cyvomex.assist.ui.SettingFragment;
import com.cyvomex.model.ActionContent;
import com.cyvomex.model.ApkInfo;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.model.SemResult;
import com.cyvomex.net.FavSyncClient;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.speech.SpeechRecognizer;
import com.cyvomex.speech.SpeechRecorder;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PopupWindowHelper;
import com.cyvomex.ztcustomview.ZTRelativelayout;
import com.cyvomex.ztcustomview.ZTTimeView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件名: MainActivity.java
 * 功能描述: 主界面的主代码,主要实现识别交互的动画显示，还有音效的播放以及
 * 		 fragment管理等
 */
public class MainActivity extends BaseFragmentActivity{ 

	/**
	 * 下面是成员变量的定义 
	 **/
	//显示fragment标记
	int currFragment = 0; 
	// 配置文件
	private SharedPreferences prefs;
	// 音效播放器
	SoundPool soundPool;
	// 音效id
	int soundId;
	// 引导界面布局
	ZTRelativelayout leadLayout;
	// Fragment管理器
	android.support.v4.app.FragmentManager fragmentManager;
	//当前识别结果
	ResultEntry currentResult;
	
	/**
	 * Text field of the current chat popup, set by buildPopupView each time a popup is built; a
	 * ResultTextWatcher is attached to it there.
	 */
	EditText resultEdit;
	// 录音按钮
	Button recordButton;
	//主要的Fragment声明
	AssistFragment assistFragment;
	CollectFragment collectFragment;
	RemindFragment remindFragment;
	SettingFragment settingFragment;
	NavigationFragment navigationFragment;
	/**
	 * Set in onCreate when no userid is stored; while true, a startrecord launch action leaves the
	 * start picture visible.
	 */
	private boolean needLead = false;//是否需要引导界面
	//最后一次按下返回键时的时间
	private long lastBackPressTime = 0;
	//识别弹窗界面
	PopupWindowHelper popupWindow;
	//识别结果弹窗
	PopupWindowHelper chatPopup,tipPopup ;
	// 录音计时
	ZTTimeView timeView;
	
	/**
	 * Shown in every speak popup; createSpeakView relabels it when recording locally.
	 */
	Button stopRecordButton;
	TextView showImmeRecView;
	
	/**
	 * Created on first local recording by startRecord and reused afterwards; nulled only in
	 * onDestroy.
	 */
	private SpeechRecorder recorder;
	//联系人查询
	private ContactCollector contactLookup;
	//语音识别代码
	SpeechRecognizer speechManager;
	//保存提醒，收藏数据的中间数据
	FavEntry pendingEntry;
	//数据更新广播接收器
	private ActionReceiver updateReceiver;
	//解锁广播接收器
	private LoginReceiver userPresentReceiver;
	//保存fragment的容器
	List<FragmentCallback> fragments = new ArrayList<FragmentCallback>();
	//采集语音的Buffer
	byte[] mPcmBuffer = new byte[30000];
	//语音保存时的全局变量,保存语音的各种参数
	String voiceFileName = "";
	/**
	 * Computed in saveEntry from mBufferSize and sent by submitNewData only when above zero;
	 * submitNewData resets it to 0 whether or not an entry was sent.
	 */
	int dataSize = 0;
	/**
	 * mPcmLength and mBufferSize are zeroed by startRecord before each recording; mPcmLength is
	 * the byte count passed with mPcmBuffer to ImageUtil.saveVoice.
	 */
	int mPcmLength;
	int mBufferSize;
	//语音识别结果文字
	String resultText = "";
	//声明Int型数据用于接受当前录音的功率值
	int volume = 0;
		
	//语音回调
	private SpeechListener speechListener = new RecordListener(this);
	/**
	 * Passed together with speechListener to the SpeechRecognizer built in onCreate.
	 */
	private TtsCallback ttsCallback = new NoopPlaybackListener(this);
	//启动图片及录音动画视图
	ImageView startPicture,circleView,waveView;
	View containerView = null;
	/**
	 * Created only for online recording in createSpeakView, and cancelled and nulled in
	 * dismissAnimation.
	 */
	private Animation rotateAnimation;
	TextView hintText;
	//启动动作
	String action;
	//保存文件路径
	String[] pathStrings = new String[11];
	//切换前的Fragment序号
	int pendingFragmentIndex = -1;
	ApkInfo pendingItem;
	// 保存联系人
	String pendingContact = "";
	/**
	 * Incremented for each new chat popup; buildPopupView puts the current value in arg1 of its
	 * delayed message 1, so each timed message carries the number of the popup that posted it.
	 */
	int popupCount = 0;
    FragmentChangeListener fragmentListener = new FragmentListener(this);
	
	/**
	 * Message codes posted from this class: 1 from buildPopupView, 3 from updateVolumeAnimation,
	 * 4, 5 and 6 from onCreate, and 7 from handleIntent.
	 */
	Handler handler = new MainHandler(this);
	
	View.OnClickListener clickListener = new MainClickListener(this);
	
	private SoundPool.OnLoadCompleteListener soundLoadListener = new MainSoundLoadListener(this);
	
	/**
	 * scaleValue and alphaValue hold where the last wave animation ended, so the next one in
	 * updateVolumeAnimation starts from there instead of jumping.
	 */
	float scaleValue = 1.0f;
	float alphaValue = 1.0f;
	
	/**
	 * 切换显示的Fragment
	 */
	void switchFragment(int index,int popupIndex,int recIndex){
		// index becomes currFragment while recIndex picks the fragment to show; onKeyDown and
		// handleIntent dispatch on currFragment, so both normally name the same slot.
		try {
			// No-op when index is already current. The screen to go back to is remembered in
			// pendingFragmentIndex, and exceptions are only printed.
			if (currFragment !=  index) {
				// The custom animations apply to the add, show, hide and remove operations that
				// follow in this transaction, so they must be set first.
				android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_keep);
				// A screen that is still added (hidden) is shown again, not added twice.
				if (!((Fragment)fragments.get(recIndex)).isAdded())
					transaction.add(R.id.ll_replace,(Fragment)fragments.get(recIndex));
				transaction.show((Fragment)fragments.get(recIndex));
				// The screen shown is hidden, and the result page goes back to it. Leaving a list
				// for another list closes it, as Back would, and Back then leads home.
				if (currFragment != 0 && index != 1){
					transaction.remove((Fragment)fragments.get(currFragment));
					pendingFragmentIndex = 0;
				}else{
					transaction.hide((Fragment)fragments.get(currFragment));
					pendingFragmentIndex = currFragment;
				}
				// commitAllowingStateLoss lets the switch run even after the activity state has
				// been saved; the change is then not kept if the activity is recreated.
				transaction.commitAllowingStateLoss();
				currFragment = index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 在recentFragment和newFragment之间切换
	 */
	void swapFragments(int index,Fragment recentFragment, Fragment newFragment) {
		// Reverse step: recentFragment is shown again and newFragment removed with a slide-out
		// animation, and no enter animation is used.
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		AppUtils.logDebug("currFragment = " + currFragment);
		transaction.setCustomAnimations(0, R.anim.push_right_out);
		transaction.show(recentFragment);
		transaction.remove(newFragment);
		// Unlike switchFragment, a plain commit throws IllegalStateException if it runs after the
		// activity state has been saved.
		transaction.commit();
		currFragment = index;
		// -1 marks that no earlier screen is pending.
		pendingFragmentIndex = -1;
		if (currFragment == 0){
			// On returning home, fragment 0 receives event code 0.
			fragments.get(0).onEvent("", 0);
		}
		
	}
	
	/*
	 * 发起同步请求
	 */
	void requestRemind(long time){
		// needsSync is cleared before the sync request starts.
		AppConfig.needsSync = false;
        // The sync result comes back through UploadCallback, which is given this activity.
        FavSyncClient syncClient = new FavSyncClient();
        
		syncClient.sync(this.getApplicationContext(), "", time,new UploadCallback(this));
	}
	
	/*
	 * 处理启动Intent, is_Creat 表示是否在onCreate中调用
	 */
	private void handleIntent(final Intent intent,boolean is_Creat){
		// The action extra is kept in the field action; with no extra it is null and neither
		// branch below runs, but message 7 is still posted.
		action = intent.getStringExtra("action");	
		AppUtils.logDebug("startAction = " + action + " isCreate = " + is_Creat + " currFragment = " + currFragment);
		//需要重置Ui
		if (currFragment != 0){
			switch(currFragment){
			case 1: fragmentListener.onChange("AssistFragment", 0, 0); break;
			case 2: fragmentListener.onChange("CollectFragment", 0, ""); break;
			case 3: fragmentListener.onChange("RemindFragment", 0, 0); break;
			case 4: fragmentListener.onChange("SettingFragment", 0, 0); break;
			}		
		}
		//是否需要隐藏引导界面
		if (action != null && "startrecord".equals(action) && !needLead){
			// This branch only hides the start picture.
			if (startPicture != null) startPicture.setVisibility(View.GONE);
		}
		//处理推送消息
		else if (action != null && "Notification".equals(action)){
			if (startPicture != null) startPicture.setVisibility(View.GONE);
			if (remindFragment != null && fragmentListener != null){
				// Without a share extra the notification is a reminder: its retime, 0 when absent,
				// goes to the remind fragment and navigation opens slot 3. With a share extra,
				// navigation opens slot 2 and the service is told to refresh shares.
				String shares = intent.getStringExtra("share");				
				if (shares == null || "".equals(shares)){
					if (currFragment == 0){
						//schedule action
						long time = intent.getLongExtra("retime", 0);
						AppUtils.logDebug("startAction time = " + time);
						remindFragment.onEvent("Notification", time);
						fragmentListener.onChange("NavigationFragment", 3, 0);
					}
				}else{
					if (currFragment == 0){
						fragmentListener.onChange("NavigationFragment", 2, 0);
					}
					//通知服务刷新分享
					Intent in = new Intent(this,ZTAssistService.class);
					in.putExtra("intent", "reflishshare");
					startService(in);		
					// Only when the activity already existed and the collect screen (slot 2) is
					// shown, a broadcast with flag updatashare is sent on updata.assist.broadcast,
					// the action onCreate registers updateReceiver for.
					if (!is_Creat){
						if (currFragment == 2){
							Intent service = new Intent();
							service.putExtra("flag", "updatashare");
							service.setAction("updata.assist.broadcast");
							sendBroadcast(service);
						}
					}
				}
				
			}
		}
		
		//延时发送消息给handler
		Message msg = handler.obtainMessage(7);
		// Message 7 is posted one second later on every call, from onCreate and from onNewIntent
		// alike.
		handler.sendMessageDelayed(msg, 1000);

	}
	/**
	 * 存储收藏和提醒。favType 为0表示收藏 1表示提醒
	 */
	private void saveEntry(SemResult result,ActionContent content,int favType){
		// Builds the entry into pendingEntry without sending it; submitNewData does the sending
		// and must follow.
		FavEntry entry = new FavEntry();
		//提醒保存名字或语音识别语句
		if (!"".equals(pendingContact)){
			entry.setMemo(pendingContact);
		}else{
			entry.setMemo("" + result.getIntent().getContent());
		}
		entry.setSrc("语音添加");
		entry.setMemoType(0);
		entry.setAddTime(System.currentTimeMillis());
		entry.setFavType(favType);
		// Voice resource ids of 0 or less are not stored on the entry.
		if (content.getVoiceResId() > 0){
			entry.setVoiceId(content.getVoiceResId());
		}
		entry.setRemTime(result.getIntent().getRemtime());
		entry.setRemDuration(result.getIntent().getRemduration());
		//提醒列表
		if (AppConfig.candidateLocations != null){
			// A copy of AppConfig.candidateLocations: cityAndDistrict is added to this entry's list only.
			List actions = new ArrayList(AppConfig.candidateLocations);
			if (AppConfig.cityAndDistrict != null){
				actions.add(AppConfig.cityAndDistrict);
			}
			entry.setCandiLocs(actions);
		}
		//位置信息
		if (AppConfig.currentGps != null){
			entry.setGps(AppConfig.currentGps);
		}
		//保存语音的文件
		
		if (mPcmBuffer != null){	
			// Worked example: mBufferSize 28000 gives 28000/14 = 2000, times 5 = 10000, divided by
			// 1000 = 10. Integer division makes any value below 2800 give 0, and then
			// submitNewData omits the dataSize extra. A zero mBufferSize leaves dataSize
			// unchanged.
			if (mBufferSize != 0)
				dataSize = mBufferSize / 14 * 5 / 1000;
			// The saved file's path goes into slot 9 of pathStrings, which submitNewData sends
			// whole to the service as pathStr.
			if ("".equals(voiceFileName))
				pathStrings[9] = ImageUtil.saveVoice(mPcmBuffer,mPcmLength, "");
			else 
				pathStrings[9] = ImageUtil.saveVoice(mPcmBuffer,mPcmLength,voiceFileName);
			AppUtils.logDebug("bufferSizeInBytes = " + mBufferSize + " dataSize = " + dataSize);
		}else{
			AppUtils.logDebug("mPcmBuffer = null line 1272");
		}

		pendingEntry = entry;
		
	}
	//打电话
	private void makeCall(String number,ActionContent content){
		// With an empty number and a content, the number is looked up by the contact's name and
		// the first match is dialled; with no match a toast is shown and nothing is dialled.
		String dial = number;
		if ("".equals(number) && content != null){
			List<String> numbers = contactLookup.findPhones(this, content.getName());
			AppUtils.logDebug("mContent.getName() = " + content.getName() );
			AppUtils.logDebug("phone = " + numbers);
			if (numbers != null && numbers.size() > 0){
				if (numbers.size() == 1){
					dial = numbers.get(0);
				}else{
					dial = numbers.get(0);
				}
			}else{
				Toast.makeText(this.getApplicationContext(),  "未找到联系人",Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + dial));
		startActivity(intent);		
	}
	/**
	 * 处理弹窗中的动作，type 为 url 时显示链接结果，否则按 matchstr 匹配动作
	 */
	void handleAction(String type,String matchstr){
		// Does nothing until buildPopupView has set currentResult. Otherwise only the first result
		// whose intent action equals matchstr is acted on, and matchstr must not be null for that
		// comparison.
		if (currentResult != null){
			if ("url".equals(type)){
				// The url case copies the recognized text and result code and keeps only url and
				// htmltext results, in order. The copy goes to whichever of home (0), collect (2)
				// or remind (3) is shown; other screens get nothing.
				ResultEntry entry = new ResultEntry();
				entry.setRecoText(currentResult.getRecoText());
				entry.setResultCode(currentResult.getResultCode());
				List<SemResult> values = new ArrayList<SemResult>();
				for (int i = 0; i < currentResult.getSemResults().length; i++) {
					String resultType = currentResult.getSemResults()[i].getType();
					if ("url".equals(resultType) || "htmltext".equals(resultType)){
						values.add(currentResult.getSemResults()[i]);
					}
				}
				SemResult[] urls = new SemResult[values.size()];
				for (int i = 0;i < values.size(); i++){
					urls[i] = values.get(i);			
				}
				entry.setSemResults(urls);
				if (currFragment == 0){
					fragmentListener.onChange("mainactivity", 0, entry);
				}else if (currFragment == 2){
					fragmentListener.onChange("CollectFragment", 2, entry);
				}else if (currFragment == 3){
					fragmentListener.onChange("RemindFragment", 1, entry);
				}				
				return;
			}
			for (int i = 0; i < currentResult.getSemResults().length; i++) {
				if (matchstr.equals(currentResult.getSemResults()[i].getIntent().getAction())){
					AppUtils.logDebug(currentResult.getSemResults()[i].getIntent().getAction());
					ActionContent content = currentResult.getSemResults()[i].getIntent();
					if ("phone.call".equals(content.getAction())){
						if (content.getNumber() != null && !"".equals(content.getNumber())){
							makeCall(content.getNumber(), null);
						}else if (content.getName() != null && !"".equals(content.getName())){
							makeCall("", content);
						} else {
							// With neither a number nor a name, a bare ACTION_CALL with no number
							// is started.
							Intent intent = new Intent(Intent.ACTION_CALL);
							startActivity(intent);								
						}
					}else if ("message.send".equals(content.getAction())){
						sendSms(content.getNumber(), content.getName(), content.getMessage());
					}else if ("fav.add".equals(content.getAction())){
						//收藏逻辑
						if (currFragment != 1){
							// saveEntry fills pendingEntry, which submitNewData sends;
							// pendingEntry is nulled afterwards so a later submit sends nothing.
							saveEntry(currentResult.getSemResults()[i], content, 0);
							submitNewData();
							//展开收藏列表
							if (currFragment != 2)
								fragmentListener.onChange("NavigationFragment", 2, 0);
							pendingEntry = null;
						}
					}else if ("remind.add".equals(content.getAction())){
						if (currFragment != 1){
							//提醒逻辑
							saveEntry(currentResult.getSemResults()[i], content, 1);
							submitNewData();
							//展开提醒列表
							if (currFragment != 3){
								//传递提醒时间给提醒列表
								remindFragment.onEvent("addremind", pendingEntry.getRemTime());
								fragmentListener.onChange("NavigationFragment", 3, 0);
							}
							pendingEntry = null;
						}
					}
					return;
				}
			}
		}		
	}
	/**
	 * 发送短信
	 * @param number
	 * @param name
	 * @param message
	 */
	private void sendSms(String number,String name,String message){
		// The name lookup runs only when number is empty and name is not empty. The first stored
		// number of 11 or more characters is used; if none qualifies, number stays empty and the
		// SMS app opens with no recipient.
		if ((number == null || "".equals(number)) && !"".equals(name)){
			List<String> phone = contactLookup.findPhones(this, name);
			if (phone != null && phone.size() > 0){
				for (int i = 0; i < phone.size();i ++){
					if (phone.get(i).length() >= 11){
						number = phone.get(i);
						break;
					}
				}								
			}else{
				Toast.makeText(this.getApplicationContext(),  "未找到联系人",Toast.LENGTH_LONG).show();
				return;
			}
		}
		// ACTION_SENDTO with an smsto: URI opens the messaging app prefilled; sms_body carries the
		// text, and nothing is sent without the user.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		if (number == null || "".equals(number)){
			smsIntent.setData(Uri.parse("smsto:"));
		}else{
			smsIntent.setData(Uri.parse("smsto:" + number));
		}
		if(message != null && !"".equals(message)){
			smsIntent.putExtra("sms_body", message);
		}	
		startActivity(smsIntent);
	}
	
	/**
	 * 显示识别结果
	 * @param str
	 */
	boolean showPopupResult(ResultEntry str){
		// The first result's type and the mix of types decide the outcome. favs opens the collect
		// list and returns false. A single url or htmltext result clears currentResult and returns
		// true. Results with no chat or action type are handed on. Anything else builds a chat
		// popup. An empty list returns true without closing the speak popup.
		boolean flag = false;
		//获得的结果的总长度
		int len = str.getSemResults().length;
		if (len > 0){
			// The speak popup is closed before any result is shown.
			dismissAnimation();
			//获取type
			String type = str.getSemResults()[0].getType();
			if ("favs".equals(type)){
				if (currFragment != 2 && fragmentListener != null){
					fragmentListener.onChange("NavigationFragment", 2, 0);
				}
				//进入收藏列表
				return flag;
			}else if (len == 1 && ("url".equals(type) || "htmltext".equals(type))){
				//显示链接结果
				flag = true;
				currentResult = null;
				fragmentListener.onChange("mainactivity", 0, str);
				return flag;
			}			
			//没有对话和动作类型时直接显示结果
			boolean isPopupView = true;
			for (int i = 0; i < len; i++){
				String resultType = str.getSemResults()[i].getType();
				if ("chat".equals(resultType) || "action".equals(resultType)){
					isPopupView = false;
				}
			}
			if (isPopupView){
				flag = true;
				fragmentListener.onChange("mainactivity", 0, str);
				return flag;
			}
			
			// While a chat popup is already showing, it is kept and these results are not
			// displayed, but true is still returned.
			if (chatPopup == null || !chatPopup.isShowing()){
				chatPopup = new PopupWindowHelper(this);
				// popupCount is raised before buildPopupView, so the timed message it posts
				// carries this popup's number.
				++popupCount;
				chatPopup.configure(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, buildPopupView(str));
				chatPopup.setBackground(new ColorDrawable(0x88000000));
				chatPopup.applyAnimStyle();
				chatPopup.setFocusable(true);
				chatPopup.showCenter(findViewById(R.id.ll_replace));
			}
		}
		return true;
	}
	
	/**
	 * Inflates chatview, wires all six buttons to clickListener and reveals only those the results
	 * call for. It also sets currentResult, which handleAction later reads, and loads the popup
	 * sound.
	 */
	private View buildPopupView(ResultEntry str){
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflate.inflate(R.layout.chatview, null);
		resultEdit = (EditText)popView.findViewById(R.id.et_recResult);
		TextView tv_result = (TextView)popView.findViewById(R.id.tv_result);
		Button btn_remind = (Button)popView.findViewById(R.id.btn_addremind);
		Button btn_save = (Button)popView.findViewById(R.id.btn_addcollect);
		Button btnUrl = (Button)popView.findViewById(R.id.btn_url);
		Button btnCall = (Button)popView.findViewById(R.id.btn_call);
		Button btnSms = (Button)popView.findViewById(R.id.btn_message);
		Button btnCancel = (Button)popView.findViewById(R.id.btn_cancel);
		LinearLayout llChat = (LinearLayout)popView.findViewById(R.id.lin_chat);
		btn_remind.setOnClickListener(clickListener);
		btn_save.setOnClickListener(clickListener);
		btnUrl.setOnClickListener(clickListener);
		btnCall.setOnClickListener(clickListener);
		btnSms.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		//清除历史联系人
		pendingContact = "";
		//监听结果文字修改
		resultEdit.addTextChangedListener(new ResultTextWatcher(this));
		// Every result is visited, so a mix can reveal several buttons; url and htmltext titles
		// accumulate, e.g. titles A and B give the button text 查看: A B.
		int len = str.getSemResults().length;
		String tip = "查看:";
		for (int i = 0; i < len; i++){
			String resultType = str.getSemResults()[i].getType();
			resultEdit.setText("" + str.getRecoText());
			if ("chat".equals(resultType)){
				llChat.setBackgroundResource(R.drawable.chatbg2);
				resultEdit.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				tv_result.setText("" + str.getSemResults()[i].getContent());
				// A lone chat result gets a timer: message 1 is posted 8 seconds later carrying
				// this popup's number, the whole view becomes clickable and the cancel button is
				// hidden.
				if (len == 1){
					Message message = handler.obtainMessage(1);
					message.arg1 = popupCount;
					handler.sendMessageDelayed(message, 8000);
					popView.setOnClickListener(clickListener);
					btnCancel.setVisibility(View.GONE);
				}
			}else if ("action".equals(resultType)){
				ActionContent content = str.getSemResults()[i].getIntent();
				if ("phone.call".equals(content.getAction()) || "message.send".equals(content.getAction())){
					// The first call or SMS action seen while no contact flag is stored writes
					// havedata and asks the service to init, so this runs once per preferences
					// file.
					if ("".equals(prefs.getString("contact", ""))){
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("contact", "havedata");
						editor.commit();
						Intent intent = new Intent(this, ZTAssistService.class);
						intent.putExtra("init", "init");
						startService(intent);
					}
				}
				if ("phone.call".equals(content.getAction())){
					btnCall.setVisibility(View.VISIBLE);
					if (content.getName() != null && !"".equals(content.getName()))
						btnCall.setText("打电话给:" + content.getName());
					else if (content.getNumber() != null && !"".equals(content.getNumber()))
						btnCall.setText("打电话给:" + content.getNumber());
					else
						btnCall.setVisibility(View.GONE);
				}else if ("message.send".equals(content.getAction())){
					btnSms.setVisibility(View.VISIBLE);
					if (content.getName() != null && !"".equals(content.getName()))
						btnSms.setText("发短信给:" + content.getName());
					else if (content.getNumber() != null && !"".equals(content.getNumber()))
						btnSms.setText("发短信给:" + content.getNumber());
					else if (content.getMessage() != null && !"".equals(content.getMessage()) ){
						btnSms.setText("发短信");
					}else{
						btnSms.setText("发短信");
					}
				}else if ("fav.add".equals(content.getAction())){					
					btn_save.setVisibility(View.VISIBLE);
				}else if ("remind.add".equals(content.getAction())){
					// A reminder's text cannot be edited, and any earlier contact is cleared.
					resultEdit.setEnabled(false);
					pendingContact = "";
					btn_remind.setVisibility(View.VISIBLE);
				}							
			}else if ("htmltext".equals(resultType) || "url".equals(resultType)){
				tip = tip + " " + str.getSemResults()[i].getTitle();
				btnUrl.setVisibility(View.VISIBLE);
				btnUrl.setText("" + tip);
			}
		}
		currentResult = str;
		// SoundPool.load is asynchronous; soundLoadListener is notified once the sample is ready.
		soundId = soundPool.load(this, R.raw.popup,1);
		return popView;
	}
	
	/**
	 * 发送ZTAssistService消息
	 */
	void sendServiceIntent(String tag){
		// 登陆成功时重置同步时间
		if ("login".equals(tag)) {
			// Resetting sessionId makes startRecord save locally until it is set again.
			AppConfig.sessionId = 0;
		}
		// The tag is sent as the intent extra; startService also delivers it to a service that is
		// already running.
		Intent intent = new Intent(this, ZTAssistService.class);
		intent.putExtra("intent",tag);
		startService(intent);
		
	}

	/*
	 * 创建录音界面
	 */
	private View createSpeakView(boolean isLocal,boolean isNetOff) {
		
		// startRecord passes its isLocalSave as isLocal and its own isLocal argument as isNetOff.
		// In local mode the hint therefore shows the network-off text unless the caller asked for
		// local recording.
		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View popView = inflate.inflate(R.layout.speakanim, null);
		circleView = (ImageView) popView.findViewById(R.id.ivCircle);
		waveView = (ImageView) popView.findViewById(R.id.ivWave);
		containerView = popView.findViewById(R.id.rlContainer);
		recordButton = (Button) popView.findViewById(R.id.ivRecord);
		recordButton.setOnClickListener(clickListener);
		showImmeRecView = (TextView)popView.findViewById(R.id.tv_showimmerec);
		timeView = (ZTTimeView)popView.findViewById(R.id.tv_timeshow);
		// The timer view reports to MainVoiceListener and starts ticking as soon as the popup is
		// built.
		timeView.setTimeViewListener(new MainVoiceListener(this));
        timeView.scheduleTick();
		
		containerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        stopRecordButton = (Button)popView.findViewById(R.id.btn_stoprecord);
        
        stopRecordButton.setVisibility(View.VISIBLE);
        stopRecordButton.setOnClickListener(clickListener);
		// Online recognition spins circleView endlessly around its centre, one turn per 2000 ms.
		// Local recording hides it and shows a text hint instead.
		if (!isLocal){
			rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(2000);
			circleView.startAnimation(rotateAnimation);		
		}else{			
			circleView.setVisibility(View.GONE);
			hintText = (TextView)popView.findViewById(R.id.tv_hint);
			hintText.setVisibility(View.VISIBLE);
			if (!isNetOff)
				hintText.setText("未开启网络，只能存为本地语音");
			else 
				hintText.setText("可录两分钟之内语音");			
			if (stopRecordButton != null)
				stopRecordButton.setText("说完了");
		}
		// 更新录音音量
		updateVolumeAnimation();
	
		return popView;
	}
	
	/**
	 * 停止录音动画并关闭录音界面
	 */
	final void dismissAnimation(){
		// Each step checks for null, so calling this again after the popup is gone does nothing
		// more.
		if (circleView != null){
			circleView.clearAnimation();
			circleView = null;
		}
		if (rotateAnimation != null){
			rotateAnimation.cancel();
			rotateAnimation = null;
		}
		if (popupWindow != null){
			popupWindow.dismiss();
		}
		popupWindow = null;
	}
	
	/**
	 * 根据当前音量更新波形动画
	 */
	final void updateVolumeAnimation(){
		// Worked example: volume 1500 gives scale 1500*0.25/3000 + 0.75 = 0.875 and alpha 0.5.
		// Volume 3000 or above is clamped, giving 1.0 and 1.0. Volume 0 gives 0.75 and 0.0.
		if (waveView != null){
			if (volume > 3000){
				volume = 3000;
			}
			float scale = volume * 0.25f / 3000.0f + 0.75f;
			// 录音进行中时继续刷新
			if (recorder != null && recorder.isRecording() || speechManager != null && speechManager.isRecording()){
				Message message = handler.obtainMessage(3);
				handler.sendMessageDelayed(message, 140);
			}
			Animation scaleAnimation = new ScaleAnimation(scaleValue, scale, scaleValue, scale,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(150);
			scaleValue = scale;
			float alpha = volume / 3000.0f;
			Animation alphaAnimation = new AlphaAnimation(alphaValue, alpha);
			alphaAnimation.setDuration(150);
			alphaValue = alpha;
			// Passing true makes the scale and alpha animations share one interpolator and run
			// together.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scaleAnimation);
			set.addAnimation(alphaAnimation);
			if (waveView != null){
				waveView.startAnimation(set);
			}
		}
	}
	
	/**
	 * 关闭识别结果弹窗
	 */
	final void dismissChatPopup(){
		// A chatPopup that is not showing is left as it is.
		if (chatPopup != null && chatPopup.isShowing()){
			chatPopup.dismiss();
			chatPopup = null;
		}
	}
	
	/**
	 * 把新的收藏或提醒交给服务保存
	 */
	private void submitNewData(){
		// Sends pendingEntry in a Bundle under HaveNewData, along with pathStrings and, if
		// positive, dataSize. dataSize and mBufferSize are reset even when there is no entry.
		if (pendingEntry != null){
			soundId = soundPool.load(this, R.raw.add,1);
			Intent intent = new Intent(this, ZTAssistService.class);
			intent.putExtra("pathStr", pathStrings);
			if (dataSize > 0){
				intent.putExtra("dataSize", dataSize);
			}
			intent.putExtra("intent", "HaveNewData");
			Bundle bundle = new Bundle();
			bundle.putSerializable("entry", pendingEntry);
			intent.putExtra("bundle", bundle);
			startService(intent);
			dataSize = 0;
			mBufferSize = 0;
			SharedPreferences.Editor editor = prefs.edit();
			// A reminder (favType not 0) raises the remindnum count in preferences and notifies
			// the navigation fragment; favourites leave the count unchanged.
			if (pendingEntry.getFavType() != 0){
				editor.putInt("remindnum", prefs.getInt("remindnum", 0) + 1);
				editor.commit();
				navigationFragment.onEvent("", 0);
			}
		}
		dataSize = 0;
		mBufferSize = 0;
	}
	
	public void startRecord(int type,boolean isLocal){
		AppUtils.logDebug("R.id.btn_stoprecord: mPopupWindows.toString()=" + popupWindow +" mSpeechManager.isWorking()=" + speechManager.isVadEnabled());
		// The start sound is loaded, and the per-recording fields are reset, even when no
		// recording follows.
		soundId = soundPool.load(this, R.raw.startrecording,1);
		resultText = "";
		voiceFileName = "";
		mPcmLength = 0;
		mBufferSize = 0;
        boolean isLocalSave = false;
        // Recording starts only when no speak popup is showing and speechManager.isVadEnabled()
        // returns false.
        if (popupWindow == null || !popupWindow.isShowing()){
            // 录音条件
        	if (!speechManager.isVadEnabled()){
        		// Recreated with 30000 bytes if it was nulled.
        		if (mPcmBuffer == null)
        			mPcmBuffer = new byte[30000];
        		// A missing network or a sessionId of 0 forces a local recording, and so does
        		// isLocal. A login (sendServiceIntent) and onDestroy both reset sessionId to 0.
        		isLocalSave = !AppConfig.isNetworkAvailable || AppConfig.sessionId == 0? true : false;
        		if (isLocal)  isLocalSave = true;
        		if (isLocalSave) {
        			if (recorder == null)
        				recorder = new SpeechRecorder(this.getApplicationContext(),speechListener);
        			// A local recorder that is already running returns here before any popup is
        			// built.
        			if (recorder.isRecording()) return;
        			recorder.start();
        		}else{
        			// The online path first asks the service for GPS, then starts recognition with
        			// the current network flag and sessionId.
        			Intent intent = new Intent(this, ZTAssistService.class);
    				intent.putExtra("intent", "getGPS");
    				startService(intent);
    				speechManager.startRecognition(1, type, AppConfig.isNetworkAvailable, 
    						AppConfig.sessionId);
        		}
        		// 弹出录音界面
        		AppUtils.logDebug("new CustomPopupWindows(this)");
        		popupWindow = new PopupWindowHelper(MainActivity.this);
    			popupWindow.configure(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, createSpeakView(isLocalSave,isLocal));
    			popupWindow.setBackground(new ColorDrawable(0x50000000));
    			popupWindow.applyAnimStyle();
    			popupWindow.showBottom(findViewById(R.id.ll_replace));
    			//防止自动锁屏
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		}
        }
	}
	/**
	 * 网络状态发生改变的时候通知显示页面更新提示
	 */
	@Override
	public void onConnectionChanged(boolean isConnected) {
		// Only the home screen is told of the change, with event code 1.
		super.onConnectionChanged(isConnected);
		if (currFragment  == 0){
			fragments.get(0).onEvent("", 1);
		}
	}
	/**
	 * 如果在录音，停止
	 */
	public void stopAllSpeech(){
		// Each of the three is checked for null first, so this can run before setup finishes or
		// after onDestroy has cleared the fields.
		if (speechManager != null && speechManager.isVadEnabled()){
			speechManager.stopRecording();
		}
		if (recorder != null && recorder.isRecording()){
			recorder.stop();
		}
        if (timeView != null){
            timeView.stop();
        }
	}

	/**
	 * 授权结果交给设置页处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login result is recognised by resultCode 10010, not by requestCode, and its data
		// goes to the setting fragment with event success.
		int LOGIN_RESULT = 10010;
		if(resultCode==LOGIN_RESULT && settingFragment != null){
			settingFragment.onEvent("success", data);
		}
	}
	
	/************************************************************
	*  下面是实现主Activity类的生命周期回调方法 *
	*************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mainactivity);
		
		//获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The stored screen size only grows: a display narrower than the stored width leaves both
		// stored values unchanged.
		if (dm.widthPixels > AppConfig.screenWidth){
			AppConfig.screenWidth =  dm.widthPixels; 
			AppConfig.screenHeight = dm.heightPixels;
		}
		
		prefs = this.getSharedPreferences("smartassist", MODE_PRIVATE);
		String userId = prefs.getString("userid", "");
		// channelId mirrors the user path read from preferences, or the default string resource
		// when none is stored.
		AppConfig.currentUserPath = prefs.getString("privateuserpath", getString(R.string.privateusername));
		AppConfig.channelId = AppConfig.currentUserPath;
		
		startPicture = (ImageView)findViewById(R.id.iv_startpicture);
		leadLayout = (ZTRelativelayout)findViewById(R.id.rel_lead);
		startPicture.setOnClickListener(clickListener);
		// 已经存在用户，说明非首次登陆，引导页面隐藏，否则，引导页面显示	
		if ("".equals(userId)){
			needLead = true;
			leadLayout.setCompleteListener(new PopupDismissListener(this));
		}else{
			leadLayout.setVisibility(View.GONE);
			leadLayout = null;
		}	

		assistFragment = new AssistFragment();
		collectFragment = new CollectFragment();
		remindFragment = new RemindFragment();
		settingFragment = new SettingFragment();
		navigationFragment = new NavigationFragment();
		//添加数据变化监听器
		navigationFragment.setChangeListener(fragmentListener);
		assistFragment.setChangeListener(fragmentListener);
		collectFragment.setChangeListener(fragmentListener);
		remindFragment.setChangeListener(fragmentListener);
		settingFragment.setChangeListener(fragmentListener);
		// The order of insertion fixes the slots used as currFragment everywhere: 0 navigation, 1
		// assist, 2 collect, 3 remind, 4 setting.
		fragments.add(navigationFragment);
		fragments.add(assistFragment);
		fragments.add(collectFragment);
		fragments.add(remindFragment);
		fragments.add(settingFragment);
		
		fragmentManager = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only navigation is placed at start, matching currFragment 0; switchFragment adds the
		// other screens when first opened.
		transaction.replace(R.id.ll_replace, navigationFragment);
		transaction.commit();
		// 初始化广播接收器
		updateReceiver = new ActionReceiver(this);
		userPresentReceiver = new LoginReceiver(this);

		// 语音识别

		speechManager = new SpeechRecognizer(this.getApplicationContext(), speechListener,ttsCallback);
		speechManager.setVadEnabled(true);

		// At most 3 sounds play at once, on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0); 
	    soundPool.setOnLoadCompleteListener(soundLoadListener);
	    contactLookup = new ContactCollector();
	    
		// 通知服务进行注册
	    Intent intent = new Intent(this, ZTAssistService.class);
		intent.putExtra("intent","register");
		startService(intent);
		/*
		 * 注册数据更新广播和解锁广播
		 */
		IntentFilter filter = new IntentFilter("updata.assist.broadcast");
		// Both receivers registered here are unregistered in onDestroy.
		registerReceiver(updateReceiver, filter);
		IntentFilter filter1 = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(userPresentReceiver,filter1);
		
		/**
		 * 延时发送初始化消息
		 */
		Message msg = handler.obtainMessage(5);
		handler.sendMessageDelayed(msg, 2000);
		Message message = handler.obtainMessage(4);
		handler.sendMessageDelayed(message, 8000);
		Message message2 = handler.obtainMessage(6);
		handler.sendMessageDelayed(message2, 5000);
		//处理启动Intent
		handleIntent(getIntent(), true);
	}

	/**
	 * 为了避免内存泄露
	 */
	@Override
	protected void onDestroy() {
		// Popups are dismissed before super.onDestroy so their windows do not outlive the
		// activity.
		if (popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (chatPopup != null && chatPopup.isShowing()){
			chatPopup.dismiss();
			chatPopup = null;
		}
		if (updateReceiver != null){
			this.unregisterReceiver(updateReceiver);
		}
		if (userPresentReceiver != null){
			this.unregisterReceiver(userPresentReceiver);
		}
		if (soundPool != null){
			soundPool.release();
		}
		if (fragments != null){
			fragments.clear();
			fragments = null;
		}
		mPcmBuffer = null;
		//停止后台服务
		Intent syncIntent = new Intent(this, ZTAssistService.class);
		// Stops ZTAssistService, which onCreate started with register.
		stopService(syncIntent);
		//重置全局变量
		AppConfig.sessionId = 0;
		AppConfig.isWifi = false;
		AppConfig.currentGps = null;
		AppConfig.cityAndDistrict = null;
		if (AppConfig.candidateLocations != null)
			AppConfig.candidateLocations.clear();
		AppConfig.candidateLocations = null;
		pendingEntry = null;
		currentResult = null;
		navigationFragment = null;
		assistFragment = null;
		collectFragment = null;
		remindFragment = null;
		settingFragment = null;
		fragmentManager = null;
		prefs = null;
		if (speechManager != null)
			speechManager.release();
		speechManager = null;
		contactLookup = null;
		recorder = null;
		containerView = null;
		circleView = null;
		waveView = null;
		rotateAnimation = null;
		hintText = null;
		recordButton = null;
		stopRecordButton = null;
		showImmeRecView = null;
		resultText = null;
		pendingEntry = null;
		pathStrings = null;
		currentResult = null;
		pendingItem = null;
		action = null;
		startPicture = null;
		super.onDestroy();
	}
	/**
	 * 点击Back键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true is returned only in the final branch; Back while a speak or chat popup shows, and
		// any other key, returns false.
		boolean flag = false;
		AppUtils.logDebug("keyCode = " + keyCode + "currFragment = " + currFragment);
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
			if (popupWindow != null && popupWindow.isShowing()){
				// The speak popup closes on Back only when neither the recognizer nor the local
				// recorder is busy.
				if (speechManager != null && !speechManager.isVadEnabled() &&
						(recorder == null || !recorder.isRecording()))
					popupWindow.dismiss();	
			}else if (chatPopup != null && chatPopup.isShowing()){
				chatPopup.dismiss();
			} else{
                switch(currFragment){
				case 0:
					//两次按返回键退出应用
					if (pendingFragmentIndex == 0 && currFragment == 1){
						fragmentListener.onChange("AssistFragment",0, 0);
					}else{
						// Two Back presses within 2000 ms finish and exit the process: presses at
						// t and t+1500 exit, while t and t+2500 show the toast again. The press
						// time is stored after either outcome.
						long time = System.currentTimeMillis();
						if (time - lastBackPressTime < 2000 ) {
							finish();
							System.exit(0);
						} else {
							Toast.makeText(this.getApplicationContext(),  "再按一次返回键退出",
                                    Toast.LENGTH_LONG).show();
						}
						lastBackPressTime = time;
					}
					break;
				case 1: 
					// Assist closes when its handleBack returns false; collect closes when its
					// handleBack returns true.
					if (assistFragment != null && !assistFragment.handleBack())	{
						fragmentListener.onChange("AssistFragment", 0, 0);
					}
					break;
				case 2:
					if (collectFragment != null && collectFragment.handleBack()) {
						fragmentListener.onChange("CollectFragment",0, "");
					} 
					break;							
				case 3:
					fragmentListener.onChange("RemindFragment", 0, 0);
					break;
				case 4:
					fragmentListener.onChange("SettingFragment", 0, 0);
					break;
				}
				flag = true;
			}
		}
		
		return flag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent for an existing instance is handled with is_Creat false, which allows the
		// share broadcast in handleIntent.
		handleIntent(intent,false);
	}
	/*
	 * 停止录音，关闭录音弹窗
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Recognition is stopped and the speak popup closed when the activity leaves the screen;
		// the chat popup stays open.
		if (speechManager.isVadEnabled()){
			speechManager.stopRecording();
		}
		if (popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();	
			popupWindow = null;
		}
	}

}
