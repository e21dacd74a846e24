package com.cyvomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import server.SmartServer;

/**
 * The app's start (README "Start"), the host's part only: starts the server stand-in, launches the
 * activity the package manager gives for the launcher intent, runs the main looper through the
 * start-up delays while starting and stopping the services the app asks for, prints the texts
 * shown and writes a screenshot. A device's first launch (the guide, target/start-guide.png) and,
 * after the system closes it, its next one (target/start.png). Not in the default test run (the
 * native graphics need a sandbox of their own): mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	final Application app = RuntimeEnvironment.getApplication();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	@Test
	public void start() throws Exception {
		SmartServer.start();
		try {
			app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			System.out.println("launcher intent: " + launch);
			launch(launch, "target/start-guide.png").pause().stop().destroy();
			run(1000);
			launch(launch, "target/start.png");
		} finally {
			SmartServer.stop();
		}
	}

	ActivityController<? extends Activity> launch(Intent launch, String png) throws Exception {
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, new Intent(launch)).setup();
		run(9000);
		View root = controller.get().getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println(png + " shows:" + (texts.length() > 0 ? texts : " (no text)"));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return controller;
	}

	/** ms of the app's time, in steps, with the services started or stopped as Android would. */
	void run(int ms) throws Exception {
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				services.get(name).withIntent(intent).startCommand(0, 1);
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
				if (service != null)
					service.destroy();
			}
			Thread.sleep(30);
		}
	}

	static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append("]");
		if (!(view instanceof ViewGroup))
			return;
		ViewGroup group = (ViewGroup) view;
		// from the topmost child that covers the others with a background of its own
		int i = group.getChildCount() - 1;
		for (View c; i > 0; i--)
			if ((c = group.getChildAt(i)).isShown() && c.getBackground() != null && c.getWidth() == group.getWidth()
					&& c.getHeight() == group.getHeight())
				break;
		for (i = Math.max(i, 0); i < group.getChildCount(); i++)
			collect(group.getChildAt(i), texts);
	}
}
