/*
 * Starts the local SmartServer once for the class, confirms that the application installed
 * CrashHandler as the default handler, and runs its private reporting step through reflection. It
 * then polls until the server holds a debug log with the exception and the crash toast is shown.
 * Finally it checks the report text, the stopped assist service and the toast.
 */
package com.cyvomex.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvomex.service.ZTAssistService;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		SmartServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SmartServer.stop();
	}

	@Test
	public void uncaughtExceptionIsReportedToTheServer() throws Exception {
		// CrashApplication (the manifest's application) installed the handler
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), handler);
		// nanoTime makes the message unique, so the poll finds this run's log and not an older
		// one.
		String mark = "boom" + System.nanoTime();
		// uncaughtException reports, waits 3 s and ends the process (and so the test JVM): run its
		// reporting step alone
		Method report = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
		report.setAccessible(true);
		// handleException must return true for this throwable.
		assertTrue((Boolean) report.invoke(handler, new IllegalStateException(mark)));

		String content = null;
		// Polls every 20 ms for up to 10 s, running the main looper each round so that the toast
		// posted there can appear.
		for (long end = System.currentTimeMillis() + 10000; content == null
				|| ShadowToast.getTextOfLatestToast() == null; Thread.sleep(20)) {
			assertTrue("no debuglog", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			List<JSONObject> logs = SmartServer.received("debuglog");
			for (JSONObject log : logs)
				if (log.getString("content").contains(mark))
					content = log.getString("content");
		}
		// The report carries the version code and the exception's own line with its message.
		assertTrue(content.contains("versionCode=1"));
		assertTrue(content.contains("java.lang.IllegalStateException: " + mark));
		// Handling the crash stops the assist service.
		assertEquals(ZTAssistService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("很抱歉，程序出现异常，即将退出", ShadowToast.getTextOfLatestToast());
	}
}
