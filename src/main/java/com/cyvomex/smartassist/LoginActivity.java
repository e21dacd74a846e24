/*
 * Login screen for the app's own accounts and for QQ and Sina Weibo sign-in. onCreate reads the
 * saved account from the "smartassist" preferences and picks a layout: a bound user sees an
 * avatar, a nickname and an exit button, and anyone else sees the login and registration form.
 * Clicks, SDK callbacks and login results go to listener and handler objects built in the
 * constructor around this activity, and these share its package-private fields. Third-party
 * results return through onActivityResult, and moveCacheDirs moves the per-user storage folders
 * over to the new account id.
 */
package com.cyvomex.smartassist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvomex.config.AppConfig;
import com.cyvomex.net.SacRequester;
import com.cyvomex.social.UserApi;
import com.cyvomex.util.AppUtils;

public class LoginActivity extends BaseActivity {
	Handler handler;// 登录结果处理者
	Button registerButton;// 注册按钮
	Button loginButton;// 登录按钮
	EditText userNameEdit;// 用户名编辑框
	EditText passwordEdit;// 密码编辑框

	LinearLayout qqLoginLayout;// QQ登录布局
	LinearLayout sinaLoginLayout;// 新浪微博登录布局

	private Button backButton;// 返回按钮
	SharedPreferences preferences;// 本地配置信息
	Button transButton;// 快速注册按钮
	EditText rePasswordEdit;
	com.tencent.tauth.IUiListener qqListener;// qq监听器

	/**
	 * Read from the "bindtype" preference. The value "newregister" makes the bound view show the
	 * user id and the launcher icon instead of loading an avatar.
	 */
	String bindType = "";// 绑定第三方类型

	com.tencent.tauth.Tencent tencentAuth;
	private UserInfo qqUserInfo;
	WeiboAuth weiboAuth;
	WeiboAuthListener weiboListener;
	RequestListener weiboRequestListener;

	/**
	 * The listeners and the handler exist before onCreate, so the init methods can attach them to
	 * views right away.
	 */
	public LoginActivity() {
		clickListener = new LoginClickListener(this);
		qqListener = new QQLoginListener(this);
		weiboListener = new SinaAuthListener(this);
		weiboRequestListener = new SinaRequestListener(this);
		handler = new LoginResultHandler(this);
	}

	boolean iconDownloaded = false;// 图像下载结果
	boolean loginStarted = false;
	String iconUrl = "";// 图像url
	/**
	 * bindUser comes from the "binduser" preference and chooses the layout in onCreate.
	 */
	boolean bindUser;// 是否绑定用户
	boolean isRegisterMode, registered;// 注册表单, 刚注册的新帐号
	private TextView nicknameView;
	Dialog loadingDialog;// 加载提示
	UserApi loginData;
	private View.OnClickListener clickListener;
	private Button exitButton;// 退出按钮
	String userId;

	/**
	 * Builds a full-size dialog whose image is already running the loading animation.
	 */
	private Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 加载布局中的ImageView
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.iv_loading);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// onCreate makes the dialog cancelable again, so the back key can close the one stored in
		// loadingDialog.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10101 is passed to the QQ SDK with qqListener. Every result also goes
		// to the Weibo SSO handler once one exists.
		if (resultCode == 10101) {
			tencentAuth.handleLoginData(data, qqListener);
		}

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * flag is passed unchanged to the listener of the positive button. The negative button uses
	 * LoginEmptyDialogListener.
	 */
	void showAlert(String message, int flag) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("\u6ce8\u610f");
		alertDialogBuilder.setMessage(message);// 设置提示内容
		alertDialogBuilder.setNegativeButton("\u8fd4\u56de", new LoginEmptyDialogListener(this));// 返回按钮
		alertDialogBuilder.setPositiveButton("\u9000\u51fa", new LogoutDialogListener(this, flag));
		alertDialogBuilder.show();// 显示
	}

	// 绑定账号
	void bindAccount(String userid, String passwd) {
		// Sends a "bindregister" request that links the given userid and passwd to the saved
		// account userId, with the current session id. RegisterCallback handles the server reply.
		JSONObject json = new JSONObject();
		try {
			json.put("action", "bindregister");
			json.put("userid", userid);
			json.put("passwd", passwd);
			json.put("bind_userid", userId);
			json.put("sessionid", AppConfig.sessionId);
			AppUtils.logDebug("bindjson : userid=" + userid);
			SacRequester requester = new SacRequester();
			requester.sendRequest(json.toString(), new RegisterCallback(this));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are read before setContentView because bindUser picks the layout and
		// initBoundViews needs nickname, bindType and iconUrl. With nothing saved, userId is ""
		// and bindUser is false, so the login form is shown.
		preferences = getSharedPreferences("smartassist", Context.MODE_PRIVATE);
		userId = preferences.getString("userid", "");
		nickname = preferences.getString("nickname", "");
		bindUser = preferences.getBoolean("binduser", false);
		bindType = preferences.getString("bindtype", "");
		iconUrl = preferences.getString("iconurl", "");
		if (bindUser) {
			setContentView(R.layout.login2);
			initBoundViews();
		} else {
			setContentView(R.layout.login);
			// 初始化视图各个组件
			initLoginViews();
		}

		/*
		 * 腾讯qq注册
		 */
		tencentAuth = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null); // 默认新浪微博

		loadingDialog = createLoadingDialog(this);
		loadingDialog.setCancelable(true);

	}

	private void initBoundViews() {
		iconView = (ImageView) findViewById(R.id.iv_icon);// 头像
		nicknameView = (TextView) findViewById(R.id.tv_nickname);// 昵称
		exitButton = (Button) findViewById(R.id.btn_exit);// 退出按钮
		backButton = (Button) findViewById(R.id.btn_back);// 返回按钮
		// The saved nickname is shown first, and a "newregister" binding replaces it with userId.
		nicknameView.setText("" + nickname);
		backButton.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);

		if ("newregister".equals(bindType)) {
			nicknameView.setText("" + userId);
			iconView.setImageResource(R.drawable.ic_launcher);
		} else {
			// iconUrl is "" when no avatar URL was saved.
			loadIcon(iconUrl);
		}

	}

	void loadIcon(String url) {
		// Each call starts a new AvatarLoader for the given url.
		AvatarLoader loader = new AvatarLoader(this, url);
		loader.start();
	}

	final void initLoginViews() {
		// Every control gets the same clickListener. The QQ and Sina buttons and the layouts
		// around them are all registered. rePasswordEdit is only looked up here.
		loginButton = (Button) findViewById(R.id.btn_login);// 登录按钮
		userNameEdit = (EditText) findViewById(R.id.et_user);// 用户名
		passwordEdit = (EditText) findViewById(R.id.et_password);// 密码
		backButton = (Button) findViewById(R.id.btn_back);// 返回按钮

		qqLoginLayout = (LinearLayout) findViewById(R.id.lin_qqlogin);// QQ登录布局
		rePasswordEdit = (EditText) findViewById(R.id.et_repassword);
		transButton = (Button) findViewById(R.id.btn_trans);// 快速注册按钮
		findViewById(R.id.btn_qqlogin).setOnClickListener(clickListener);
		registerButton = (Button) findViewById(R.id.btn_register);
		findViewById(R.id.btn_sinalogin).setOnClickListener(clickListener);
		sinaLoginLayout = (LinearLayout) findViewById(R.id.lin_sinalogin);// 新浪微博登录布局

		loginButton.setOnClickListener(clickListener);
		qqLoginLayout.setOnClickListener(clickListener);

		sinaLoginLayout.setOnClickListener(clickListener);
		// 返回
		backButton.setOnClickListener(clickListener);
		// 快速注册用户
		transButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
	}

	/**
	 * The internal directory is touched only if it already exists. currentUserPath is switched to
	 * accountId first, so the target path uses the new name. For example, with "a" becoming "b"
	 * and flag true, files/a is renamed to files/b.
	 */
	void moveCacheDirs(boolean flag) {
		// 获取默认的原始数据存放路径
		File currentFile = new File(getFilesDir().toString() + "/" + AppConfig.currentUserPath);
		// 获取默认的SD卡数据存放路径
		File SDFile = new File(Environment.getExternalStorageDirectory().toString() + "/cyvomex/smartassist" + "/"
				+ AppConfig.channelId);
		// If the internal folder is missing, currentUserPath keeps its old value and nothing is
		// created.
		if (currentFile.exists()) {
			AppConfig.currentUserPath = AppConfig.accountId;
			if (flag) {
				// 重新设置此抽象路径名指定的文件或目录的名称。
				boolean renamed = currentFile.renameTo(new File(getFilesDir().toString() + "/" + AppConfig.currentUserPath));
				AppUtils.logDebug("renameTo :" + renamed);
			} else {
				// With flag false the old folder stays, and an empty one is made under the new
				// name.
				File dir = new File(getFilesDir().toString() + "/" + AppConfig.currentUserPath);
				dir.mkdirs();
				AppUtils.logDebug("renameTo :wwwwwww " + dir.toString());
			}

		}
		// channelId becomes accountId in every branch. The directory on external storage is
		// renamed only if it exists; otherwise it is created.
		if (SDFile.exists()) {
			// Example: with channelId "c1", accountId "u9", flag false and .../smartassist/c1
			// present, channelId becomes "u9", .../smartassist/u9 is created and c1 is kept.
			AppConfig.channelId = AppConfig.accountId;
			if (flag) {
				boolean renamed = SDFile.renameTo(new File(Environment.getExternalStorageDirectory().toString()
						+ "/cyvomex/smartassist" + "/" + AppConfig.channelId));
				AppUtils.logDebug("renameTo :" + renamed);
			} else {
				File dir = new File(Environment.getExternalStorageDirectory().toString() + "/cyvomex/smartassist" + "/"
						+ AppConfig.channelId);
				dir.mkdirs();
				AppUtils.logDebug("renameTo :ssssss " + dir.toString());
			}

		} else {
			AppConfig.channelId = AppConfig.accountId;
			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/cyvomex/smartassist" + "/"
					+ AppConfig.channelId);
			dir.mkdirs();
			AppUtils.logDebug("renameTo :eeeeeee " + dir.toString());
		}

	}

	public void startQqLogin() {
		// tencentAuth must already hold a QQ token. The user profile is delivered to
		// QqUserInfoListener.
		QqUserInfoListener listener = new QqUserInfoListener(this);
		qqUserInfo = new UserInfo(this, tencentAuth.getQQToken());
		qqUserInfo.getUserInfo(listener);
	}

	String nickname;
	ImageView iconView;

	/**
	 * Sina微博
	 */
	SsoHandler ssoHandler;
	Oauth2AccessToken weiboToken;
	String userName;
	String openId;

	/**
	 * 加载后台任务
	 */
	final void startBackgroundTask() {
		// Each call runs a fresh ReLoginTask on a new thread, so two calls can run side by side.
		Thread thread = new Thread(new ReLoginTask(this));
		thread.start();
	}

	final void hideKeyboard() {
		// The keyboard is hidden only when some view has focus and a window token, so the call
		// never gets a null token.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public Bitmap downloadBitmap(String url) {
		// This is a blocking network read, so it must run off the main thread, where Android
		// throws NetworkOnMainThreadException. It returns null for a null or empty url, on an
		// IOException, or when the data cannot be decoded.
		Bitmap bitmap = null;

		if (url != null && !"".equals(url)) {
			URL bitmapUrl = null;
			try {
				bitmapUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream(); // 获得图片的数据流
				bitmap = BitmapFactory.decodeStream(is); // 读入图片
				is.close();
				AppUtils.logDebug("image download finished." + url);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the references to views, SDK clients, listeners and loaded data once the activity
		// is destroyed.
		backButton = null;
		exitButton = null;
		loginButton = null;
		nicknameView = null;
		passwordEdit = null;
		userNameEdit = null;
		iconView = null;
		qqUserInfo = null;
		tencentAuth = null;
		weiboListener = null;
		clickListener = null;
		preferences = null;
		qqListener = null;
		weiboRequestListener = null;
		loginData = null;
		weiboAuth = null;
		qqLoginLayout = null;
		sinaLoginLayout = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is routed through backButton.performClick, so it acts like the on-screen back
		// button and is consumed. Both init methods set backButton.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			return true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
