/*
 * Runs the account screen against a local HTTP server that SmartServer starts once for the whole
 * class; the server keeps the accounts and checks passwords. Before each test a fresh device
 * account is registered and written to the preferences, and the static AppConfig folder and
 * session are reset, so every test starts as an unbound, logged-out device. Helpers fill the three
 * fields and press a button, run the main looper until a toast or the screen's finish appears, and
 * check what a successful sign-in leaves behind.
 */
package com.cyvomex.smartassist;

import static com.cyvomex.speech.MicSource.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.service.ZTAssistService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

/** The account screen against the server stand-in and the QQ / Weibo sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The auth endpoint that register posts to directly, without going through the screen.
	 */
	static final String SAC = "http://api.example:8081/SmartAssistant/servlet?t=sac";
	static final String HOME = "smartassist_default_001";
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences("smartassist", Context.MODE_PRIVATE);
	String device;

	@BeforeClass
	public static void startServer() throws Exception {
		SmartServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SmartServer.stop();
	}

	/** The service has registered this device: the anonymous account, not logged in on this screen. */
	@Before
	public void anonymousDevice() {
		// System.nanoTime makes each device name unique, because the server keeps its accounts for
		// the whole class.
		device = register("dev" + System.nanoTime(), null);
		prefs.edit().putString("userid", device).putString("password", device).commit();
		AppConfig.currentUserPath = AppConfig.channelId = HOME;
		AppConfig.sessionId = 0;
	}

	static String register(String name, String password) {
		// Request type 0 creates the account here. A null password reuses the name, just as the
		// device account stores the same value as both user id and password.
		HttpUtil2.post(SAC, JsonCodec.buildAuthRequest(0, name, password == null ? name : password, "1").toString());
		return name;
	}

	static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * All three fields are set even when the pressed button ignores the repeat field, so no value
	 * from an earlier submit is left over.
	 */
	static void submit(LoginActivity a, int button, String user, String password, String again) {
		((EditText) a.findViewById(R.id.et_user)).setText(user);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((EditText) a.findViewById(R.id.et_repassword)).setText(again);
		a.findViewById(button).performClick();
	}

	static void awaitToast(String text) throws InterruptedException {
		// Replies arrive only after the server answers, so the main looper runs until the latest
		// toast matches; reading the toast right after the click would see an older one.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	void assertSignedIn(LoginActivity a, String user, String type, String nickname) throws InterruptedException {
		// A sign-in must finish the screen with result code 10010 and mark the preferences bound.
		// The user name serves as both id and private folder, and the first broadcast sent must
		// carry the flag loginsuccess.
		idleUntil(a::isFinishing);
		assertEquals(10010, shadowOf(a).getResultCode());
		assertTrue(prefs.getBoolean("binduser", false));
		assertEquals(user, prefs.getString("userid", ""));
		assertEquals(user, prefs.getString("privateuserpath", ""));
		assertEquals(type, prefs.getString("bindtype", ""));
		assertEquals(nickname, prefs.getString("nickname", ""));
		assertNotEquals(0, AppConfig.sessionId);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("loginsuccess", sent.getStringExtra("flag"));
	}

	@Test
	public void registerNewAccountMovesTheDeviceDataAndLogsIn() throws Exception {
		// A database file in the default folder lets the test check that registering moves it into
		// the new user's folder.
		new File(app.getFilesDir(), HOME).mkdirs();
		new File(app.getFilesDir(), HOME + "/smartassistant.db").createNewFile();
		LoginActivity a = open();
		// btn_trans switches the form to register mode, which shows the register button and hides
		// the login one.
		a.findViewById(R.id.btn_trans).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_register).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_login).getVisibility());
		String name = "u" + System.nanoTime() + "@mail.example";
		submit(a, R.id.btn_register, name, "secret", "secret");
		assertSignedIn(a, name, "newregister", name);
		assertEquals("secret", prefs.getString("password", ""));
		assertTrue(new File(app.getFilesDir(), name + "/smartassistant.db").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cyvomex/smartassist/" + name).isDirectory());
	}

	@Test
	public void takenNameMismatchedOrEmptyFieldsAreRefused() throws Exception {
		LoginActivity a = open();
		// Login and register use different messages for empty fields. Both appear at once because
		// no request is sent.
		submit(a, R.id.btn_login, "someone", "", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_trans).performClick();
		submit(a, R.id.btn_register, "someone", "", "");
		assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(a, R.id.btn_register, "someone", "one", "two");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// A mismatch is refused before any request, so the loading dialog never shows.
		assertFalse(a.loadingDialog.isShowing());
		// register returns the name it created, so the form submits a name the server already
		// holds.
		submit(a, R.id.btn_register, register("taken" + System.nanoTime(), "x"), "secret", "secret");
		awaitToast("用户名已存在请重新输入");
		assertFalse(a.isFinishing());
		assertFalse(prefs.getBoolean("binduser", false));
	}

	@Test
	public void wrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
		String name = register("own" + System.nanoTime(), "right");
		LoginActivity a = open();
		submit(a, R.id.btn_login, name, "wrong", "");
		awaitToast("用户名或密码错误");
		// A refused password leaves the device account in the preferences untouched.
		assertEquals(device, prefs.getString("userid", ""));
		assertFalse(prefs.getBoolean("binduser", false));
		submit(a, R.id.btn_login, name, "right", "");
		assertSignedIn(a, name, "login", name);
		assertEquals("right", prefs.getString("password", ""));
	}

	@Test
	public void aServerErrorReplyIsToldNotACrash() throws Exception {
		// The class server is stopped, and a server that returns 500 with no body takes over its
		// port. The finally block stops that server and starts the class server again, so later
		// tests can still reach it.
		SmartServer.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", SmartServer.PORT), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			LoginActivity a = open();
			submit(a, R.id.btn_login, "own" + System.nanoTime(), "secret", "");
			awaitToast("服务器错误，请稍候再试");
			a.findViewById(R.id.btn_trans).performClick();
			submit(a, R.id.btn_register, "new" + System.nanoTime(), "secret", "secret");
			awaitToast("注册失败，请稍候再试");
			assertFalse(a.loadingDialog.isShowing());
			assertFalse(a.isFinishing());
		} finally {
			failing.stop(0);
			SmartServer.start();
		}
	}

	@Test
	public void anExpiredWeiboAuthorizationIsTold() {
		LoginActivity a = open();
		// The dialog is shown first so the test can see the listener hide it. An expires_in of "0"
		// is what makes this authorization fail.
		a.loadingDialog.show();
		Bundle expired = new Bundle();
		expired.putString("uid", "1840275519");
		expired.putString("access_token", "weibo-token-2b8d41");
		expired.putString("expires_in", "0");
		a.weiboListener.onComplete(expired);
		assertFalse(a.loadingDialog.isShowing());
		assertEquals("微博登录失败，请查看授权情况", ShadowToast.getTextOfLatestToast());
	}

	/** Signs in with the stand-in's account, then the screen opened again shows nickname and avatar. */
	void signIn(int button, String user, String type, String nickname) throws Exception {
		LoginActivity a = open();
		// Pressing the button is the whole sign-in; no fields are filled, and the id, type and
		// nickname come from the service behind that button.
		a.findViewById(button).performClick();
		assertSignedIn(a, user, type, nickname);
		LoginActivity bound = open();
		assertEquals(nickname, ((TextView) bound.findViewById(R.id.tv_nickname)).getText().toString());
		ImageView icon = (ImageView) bound.findViewById(R.id.iv_icon);
		// The avatar arrives asynchronously, so the looper runs until a drawable is set before its
		// width is compared.
		idleUntil(() -> icon.getDrawable() != null);
		assertEquals(16, icon.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void qqSignInBindsAndShowsNicknameAndAvatar() throws Exception {
		signIn(R.id.btn_qqlogin, "A1B2C3D4E5F60718293A4B5C6D7E8F90", "qq", "小舟");
	}

	@Test
	public void weiboSignInBindsAndShowsNicknameAndAvatar() throws Exception {
		signIn(R.id.btn_sinalogin, "1840275519", "sina", "蓝舟用户");
	}

	@Test
	public void logoutReturnsToAFreshDeviceAccount() throws Exception {
		// The preferences describe a bound account before the screen opens, so the screen offers
		// the exit button.
		prefs.edit().putString("userid", "bound").putBoolean("binduser", true).putString("bindtype", "login")
				.putString("nickname", "bound").putString("privateuserpath", "bound").commit();
		LoginActivity a = open();
		a.findViewById(R.id.btn_exit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming logs out: the preferences go back to the default folder with an empty
		// nickname, and the login form shows again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("已退出登录");
		assertTrue(a.findViewById(R.id.btn_login).isShown());
		assertFalse(prefs.getBoolean("binduser", true));
		assertEquals(HOME, prefs.getString("privateuserpath", ""));
		assertEquals("", prefs.getString("nickname", "?"));
		// The logout started the service. Building the service from that intent and running
		// startCommand lets it register a new device account, and the loop waits for that
		// account's session.
		ServiceController<ZTAssistService> service = Robolectric.buildService(ZTAssistService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		idleUntil(() -> AppConfig.sessionId != 0);
		String id = prefs.getString("userid", "");
		assertTrue(id.length() > 0 && !"bound".equals(id));
		// Destroying the service ends it before the next test begins.
		service.destroy();
	}
}
