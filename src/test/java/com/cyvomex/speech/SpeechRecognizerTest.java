/*
 * Holds two tests of the speech stack. The first runs SpeechRecognizer against SmartServer, with
 * MicSource audio fed through ShadowAudioRecord. The second points SpeechTranslator at a local
 * HttpServer to see request bodies and cookies. tearDown clears the audio source and stops
 * SmartServer after each test.
 */
package com.cyvomex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.net.HttpUtil2;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import server.SmartServer;

/** Online recognition against the server stand-in (stubs/server) on 127.0.0.1:8081. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		SmartServer.stop();
	}

	@Test
	public void streamsOnlyTheVoicedPartAndGetsPartialThenFinalText() throws Exception {
		SmartServer.start();
		// The device id changes on every run. Two auth posts follow, with 0 and then 1 as the
		// first argument, and only the second reply is parsed, for its sessionid.
		String sac = "http://voice-service.example:8081/SmartAssistant/servlet?t=sac", id = "dev" + System.nanoTime();
		HttpUtil2.post(sac, JsonCodec.buildAuthRequest(0, id, id, "1").toString());
		AppConfig.sessionId = new JSONObject(HttpUtil2.post(sac, JsonCodec.buildAuthRequest(1, id, id, "1").toString()))
				.getLong("sessionid");
		// SmartServer returns this text for the speech, and the final result must equal it.
		SmartServer.hear("记得买牛奶");
		// as MainActivity sets it up
		final SpeechEvents events = new SpeechEvents();
		final SpeechRecognizer recognizer = new SpeechRecognizer(RuntimeEnvironment.getApplication(), events, null);
		recognizer.setVadEnabled(true);

		// silence alone: nothing is encoded or sent, the session ends when the user stops it
		MicSource mic = new MicSource(2.0, 0, 0);
		ShadowAudioRecord.setSource(mic);
		assertTrue(recognizer.startRecognition(0, -1, true, AppConfig.sessionId));
		MicSource.idleUntil(mic::done);
		recognizer.stopRecording();
		MicSource.idleUntil(() -> !recognizer.isVadEnabled());
		assertEquals(Arrays.asList("cancel", "enabled true"), events.log);
		assertEquals(0, events.audioBytes);

		// silence, speech, silence: the detected end stops the session
		events.log.clear();
		ShadowAudioRecord.setSource(new MicSource(0.5, 1.0, 0));
		assertTrue(recognizer.startRecognition(0, -1, true, AppConfig.sessionId));
		MicSource.idleUntil(() -> events.log.contains("enabled true"));
		// In a voiced session the onPause callback, logged as voice, comes before any other.
		assertEquals("voice", events.log.get(0));
		int n = events.log.size();
		assertEquals(Arrays.asList("partial 1 记得买牛奶", "enabled true"), events.log.subList(n - 2, n));
		// partial replies are "<newly fixed> / <pending>", put together as RecordCallback does
		String fixed = "", pending = "";
		for (String e : events.log) {
			if (e.startsWith("partial 0 ")) {
				String[] parts = e.substring(10).split(" / ");
				fixed += parts[0];
				pending = parts.length > 1 ? parts[1] : "";
			}
		}
		assertEquals("记得买牛奶", fixed + pending);
		// Only the presence of cancel and release is checked, not where they fall in the log.
		assertTrue(events.log.containsAll(Arrays.asList("cancel", "release")));
		assertTrue(events.audioBytes > 0);
	}

	@Test
	public void rawPcmFramesAreChunkedAndACookieWithoutAttributesIsKept() throws Exception {
		// a speech server whose session cookie comes without attributes (no ";")
		final List<String> seen = new ArrayList<String>();
		// Port 0 takes any free port. The handler runs on the server's thread, so seen is locked
		// both there and in the test.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			synchronized (seen) {
				seen.add(ex.getRequestBody().readAllBytes().length + " " + ex.getRequestHeaders().getFirst("Cookie"));
			}
			ex.getResponseHeaders().add("Set-Cookie", "SASPEECH=0123456789ab");
			// A length of -1 sends the 200 with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		try {
			final SpeechTranslator translator = new SpeechTranslator(new Handler(Looper.getMainLooper()));
			translator.setCodec("pc8");
			translator.setHost("127.0.0.1:" + http.getAddress().getPort());
			assertTrue(translator.start());
			// two 640-byte frames make the first chunk, then the final request follows with the cookie
			translator.queueInput(new byte[1280], 0, 1280, true);
			MicSource.idleUntil(() -> !translator.isRunning());
			synchronized (seen) {
				// getFirst gives null when no Cookie header came, so the first request must carry
				// no cookie and the second must echo the whole value.
				assertEquals(Arrays.asList("1280 null", "0 SASPEECH=0123456789ab"), seen);
			}
		} finally {
			http.stop(0);
		}
	}
}
