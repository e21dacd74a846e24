/*
 * Streams 16-bit PCM speech to a translation service and collects its text reply. Callers call
 * start, feed audio through queueInput and end with finish. EncodeTask then passes the queued
 * input through processInput, which cuts it into 640-byte frames, encodes each with ZtCodec2 (or
 * keeps the raw bytes for pc8) and ships chunks of about 1000 bytes through sendChunk. Without VAD
 * each chunk is posted synchronously by postRequest on the encode thread; with VAD the chunks go
 * through outputQueue to SendTask, and only detected voice is sent. Progress and results reach the
 * caller as handler messages.
 */
package com.cyvomex.speech;

import android.os.Handler;
import android.os.Message;

import com.cyvomex.util.AppUtils;
import com.cyvomex.vad.VadDetector;
import com.cyvomex.ztcodec.ZtCodec2;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechTranslator {
	
	private final int frameSize = 640;
	/**
	 * Collects input bytes until a full frame of frameSize bytes (320 samples) is ready; bufferPos
	 * is the fill level, and EncodeTask resets it at each start.
	 */
	private byte[] frameBuffer = new byte[frameSize];
	private byte[] encodedBuffer = new byte[256];
	int bufferPos;
	/**
	 * Once outBuffer holds at least this many bytes, its contents are sent as one chunk.
	 */
	private int chunkSize = 1000;
	public  long elapsedMs;
	
	private String host = "s2s.translate.example";
	private String path = "/speechtrans/servlet?";
	private String sourceType;
	private String codec;
	private String language;
	private String serviceParams = "cs=YOUR_CLIENT_ID&un=sampleuser";
	private String sessionId;
	private String extraParams = "";
	
	/**
	 * Accumulates frame records between sends; setCodec sets its capacity.
	 */
	ByteBuffer outBuffer;
	ZtCodec2 encoder = new ZtCodec2();
	long encoderHandle = 0;
	boolean running;
	
	//multithreading
	boolean vadEnabled = false;
	VadDetector vad = new VadDetector(0);
	/**
	 * Number of voice frames already taken from the detector, so each call fetches only the new
	 * ones.
	 */
	int segmentOffset = 0;
	boolean endOfSpeech = false;
	ConcurrentLinkedQueue inputQueue = new ConcurrentLinkedQueue();
	ConcurrentLinkedQueue outputQueue = new ConcurrentLinkedQueue();
	boolean inputFinished;
	boolean outputFinished;
	Handler handler;
	/**
	 * Set by SendTask when a post fails, and rethrown by EncodeTask.
	 */
	IOException asyncError = null;
	int chunksSent = 0;
	
	String result = "";
	public final String appName = "chen";
	public final String appNameReversed = "ench";
	
	public SpeechTranslator(Handler handler) {	
		this.handler = handler;
		setSourceType("sr");
		setCodec("opu");
		setLanguage("ch");
		setSessionId("0");
		vad.setIntParam(1, 10);
		vad.setIntParam(2, 30);
		vad.setIntParam(3, 70);
		vad.setFloatParam(4, 0.95f);
	}
	
	public void setVadParam(int param, int value) {
		vad.setIntParam(param, value);
	}
	
	public void setHost(String value) {
		if (!running)
			host = value;
	}
	
	/**
	 * Changes while running are ignored because EncodeTask decides once per run whether to start
	 * the send thread.
	 */
	public void setVadEnabled(boolean vadEnabled) {
		if (!running)
			this.vadEnabled = vadEnabled;
	}
	
	/**
	 * Copies the caller's bytes so the caller may reuse its array. Calls made while not running
	 * are dropped. The finished flag is only ever set here; start clears it.
	 */
	public void queueInput(byte[] data, int offset, int length, boolean inputFinished) {
		if (!running) return;
		if (offset < 0) offset = 0;
		if (length < 0) length = 0;
		if (data != null && length > 0) {
			byte[] pb = new byte[length];
			System.arraycopy(data, offset, pb, 0, length);
			inputQueue.add(pb);
		}
		if (inputFinished)
			this.inputFinished = true;
	}
	
	/**
	 * Runs on the encode thread. With VAD on, the input first goes to the detector and is replaced
	 * by the voice frames found since the last call, so audio before a voice start is dropped
	 * (message 105 if input ends with no voice). Message 103 reports the start frame once, and 107
	 * carries each new voice segment. A detected stop posts 104, sets endOfSpeech so EncodeTask
	 * stops reading, and makes this call the final one.
	 */
	final void processInput(byte[] data, int offset, int length, boolean inputFinished) throws IOException {
		if (!running) return;
		if (offset < 0) offset = 0;
		if (length < 0) length = 0;
		
		if (vadEnabled) {
			vad.inputWave(data, offset, length, inputFinished);
			if (vad.getVoiceStartFrame() < 0) {
				// no voice
				if (inputFinished) {
					Message msgObj = handler.obtainMessage(105);
					handler.sendMessage(msgObj);
				}
				return;
			}
			else {
				data = vad.getVoice(vad.getVoiceStartFrame() + segmentOffset, vad.getVoiceFrameNum() - segmentOffset);
				if (segmentOffset == 0 && data != null) {
					Message msgObj = handler.obtainMessage(103);
					msgObj.arg1 = vad.getVoiceStartFrame();
					handler.sendMessage(msgObj);
				}
				segmentOffset = vad.getVoiceFrameNum();
				offset = 0;
				if (data != null) {
					length = data.length;
					Message msgObj = handler.obtainMessage(107);
					msgObj.obj = data;
					handler.sendMessage(msgObj);
				}
				else
					length = 0;
				if (vad.getVoiceStopFrame() >= 0) {
					endOfSpeech = true;
					Message msgObj = handler.obtainMessage(104);
					msgObj.arg1 = vad.getVoiceStopFrame();
					handler.sendMessage(msgObj);
					inputFinished = true;
				}
			}
		}
		
		if (data != null) {
		
			// Bytes are copied one at a time into frameBuffer; each full frame becomes either one
			// opu record (a count byte, then the codes) or 640 raw pc8 bytes in outBuffer.
			if (offset + length > data.length)
				length = data.length - offset;
			while (offset < data.length && length > 0) {
				frameBuffer[bufferPos++] = data[offset++];
				length--;
				if (bufferPos >= frameBuffer.length) {
					if (codec.equals("opu")) {
						short[] shorts = toShorts(frameBuffer, 0, frameBuffer.length);
						int codes = encoder.encode(encoderHandle, shorts, 0, encodedBuffer);
						outBuffer.put((byte)codes);
						outBuffer.put(encodedBuffer, 0, codes);
					} else if (codec.equals("pc8")) {
						outBuffer.put(frameBuffer);
					}
					bufferPos = 0;
					// If each record takes 100 bytes, the tenth frame brings the position to 1000,
					// and those 1000 bytes go out as one chunk before outBuffer is rewound.
					if (outBuffer.position() >= chunkSize) {
						sendChunk(outBuffer.array(), 0, outBuffer.position(), false, 0);
						chunksSent++;
						((Buffer) outBuffer).rewind();
					}
				}
			}
			// The final chunk holds whatever outBuffer has, even nothing; bytes left in
			// frameBuffer short of a full frame are not sent. outBuffer is not rewound here;
			// EncodeTask rewinds it at the next start.
			if (inputFinished) {
				sendChunk(outBuffer.array(), 0, outBuffer.position(), true, 0);
				chunksSent++;
			}
		}
		else {
			if (inputFinished) {
				sendChunk(outBuffer.array(), 0, outBuffer.position(), true, 0);
				chunksSent++;
			}
		}
	}
	
	/**
	 * Decodes little-endian pairs, so bytes 0x34, 0x12 become 0x1234; an odd trailing byte is
	 * dropped.
	 */
	protected short[] toShorts(byte[] data, int offset, int length) {
		short[] shorts = new short[length/2];
		int pos = 0;
		while (offset+1 < data.length && length > 1) {
			shorts[pos] = (short)((data[offset] & 0xFF) | (data[offset+1] & 0xFF) << 8);
			pos++;
			offset += 2;
			length -= 2;
		}
		return shorts;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setPath(String path) {
		if (!running)
			this.path = path;
	}
	
	/**
	 * Copies the chunk so outBuffer can be reused, and posts the copy as message 106 with offset 0
	 * and its length. With VAD the copy is queued for SendTask, and the final flag becomes
	 * outputFinished; otherwise the request is made right here and blocks the encode thread.
	 */
	protected void sendChunk(byte[] data, int offset, int length, 
			boolean inputFinished, int retryCount) throws IOException {
		byte[] pb = null;
		if (data != null && length > 0) {
			pb = new byte[length];
			System.arraycopy(data, offset, pb, 0, length);
			Message msgObj = handler.obtainMessage(106);
			msgObj.obj = pb;
			msgObj.arg1 = 0;
			msgObj.arg2 = length;
			handler.sendMessage(msgObj);
		}
		if (vadEnabled) {
			if (pb != null)
				outputQueue.add(pb);
			if (inputFinished) {
				this.outputFinished = true;
			}
		}
		else {
			postRequest(data, offset, length, inputFinished, retryCount);
		}
	}
	
	private String cookie = "";
	/**
	 * Sends one chunk as the body of a POST whose query carries the service parameters, source
	 * type, codec, language and session; a final chunk adds z=1. The reply lines are joined with
	 * newlines into result, and message 100 carries it with arg1 set to 1 for the final chunk and
	 * 0 otherwise; an empty reply posts nothing. elapsedMs is set only on success.
	 */
	protected void postRequest(byte[] data, int offset, int length, 
			boolean inputFinished, int retryCount) throws IOException {
		final int CONNECT_TIMEOUT = 5000;
		final int READ_TIMEOUT = 10000;
		HttpURLConnection conn = null;
		Date startTime = new Date();
		
		String urlStr = "http://" + host + path + serviceParams
				+ "&t=" + sourceType
				+ "&sc=" + codec
				+ "&i=" + language
				+ "&csr=" + sessionId;
		if (extraParams != null && extraParams.length() > 0)
			urlStr += "&m=" + extraParams;
		if (inputFinished)
			urlStr += "&z=1";
		URL url = new URL(urlStr);
		
		int responseCode;
		try{
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setFixedLengthStreamingMode(length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Content-Length", String.valueOf(length));
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setUseCaches(false);
			
			// The cookie from an earlier reply is sent back. It is replaced only by a new one
			// longer than 10 characters, and it is cleared after a non-200 reply.
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			
			conn.connect();
			
			if(data != null && length > 0) {
				conn.getOutputStream().write(data, offset, length);
				conn.getOutputStream().flush();
			}
			
			responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){
				InputStream is = null;
				String line;
				BufferedReader br = null;
				boolean firstLine = false;
				String resultStr = "";
				String newCookie = "";
				for (int i = 1;; i++) {
					 String key = conn.getHeaderFieldKey(i);
					 if (key == null) break;
					 if (key.equalsIgnoreCase("set-cookie")) {
						 String value = conn.getHeaderField(key);
						 int endIdx = value.indexOf(";");
						 newCookie = endIdx < 0 ? value : value.substring(0, endIdx);
					 } else if (key.equalsIgnoreCase("s2s_service_version")) {
						 // the service version header is not used
					 }
				}
				if (newCookie.length() > 10) cookie = newCookie;
				
				is = conn.getInputStream();
				try {
					br = new BufferedReader(new InputStreamReader(is,"utf-8"));
					try {
						while(true)
						{
							line = br.readLine();
							if (line != null)
							{
								if (!firstLine) firstLine = true;
								else resultStr += "\n";
								resultStr += line;
							} else {
								break;
							}
						}
						this.result = resultStr;
						if (firstLine) {	
							Message msgObj = handler.obtainMessage(100, inputFinished?(1):(0), 0, result);
							handler.sendMessage(msgObj);
						}
					} finally {
						br.close();
					}
				} finally {
					is.close();
				}
			}
		} catch(EOFException ex) {
			// A retry repeats the same data with a raised count: a first failure at 0 becomes 1
			// and retries, and the sixth failure (count 6) is thrown, so there are at most six
			// attempts. EOFException is retried even for the final chunk, while other IOExceptions
			// on it are thrown at once. Returning after the retry makes its outcome this call's
			// outcome.
			if (++retryCount > 5) 
				throw ex;
			else {
				AppUtils.logDebug("EOFException, retry " + retryCount);
				postRequest(data, offset, length, inputFinished, retryCount);
				return;
			}
		}  catch(IOException ex) {
			if (++retryCount > 5 || inputFinished)
				throw ex;
			else {
				AppUtils.logDebug("IOException, retry " + retryCount);
				postRequest(data, offset, length, inputFinished, retryCount);
				return;
			}
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		// A non-200 status is thrown without a retry.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			cookie = "";	//clear cookie
			throw new IOException("HTTP retcode error: " + responseCode);
		}
		
		//calculate elapsed time
		Date endTime = new Date();
		this.elapsedMs = endTime.getTime() - startTime.getTime();
	}
	
	/**
	 * Clears the input queue and flag before setting running, because queueInput drops data while
	 * not running; EncodeTask resets the rest of the session state on its own thread. Returns
	 * false if a session is already active.
	 */
	public boolean start() {
		if (running) return false;	// already running
		inputQueue.clear();
		inputFinished = false;
		result = "";
		
		running = true;
		Thread threadEncode = new Thread(encodeTask);
		threadEncode.start();
	
		return true;
	}
	
	public void finish() {
		if (!running) return;
		// The encode loop sees this once inputQueue is empty and then ends the session.
		inputFinished = true;
	}
	
	public void setSourceType(String value) {
		sourceType = value;
	}

	protected void releaseEncoder() {
		if (encoderHandle != 0) {
			encoder.destroyEncoder(encoderHandle);
			encoderHandle = 0;
		}
	}
	
	public void setCodec(String value) {
		// Values other than opu and pc8 are ignored, leaving the earlier codec and buffer in
		// place.
		if (!running) {
			if (value.equals("opu")) {
				this.codec = value;
				// The 256 extra bytes leave room for a record that starts just below chunkSize.
				outBuffer = ByteBuffer.allocate(chunkSize+256);
			} else if (value.equals("pc8")) {
				this.codec = value;
				// A raw frame of frameSize bytes still fits after position 999.
				outBuffer = ByteBuffer.allocate(chunkSize+frameSize);
			}
		}
	}
	
	public void setLanguage(String value) {
		if (!running)
			language = value;
	}
	
	public void setServiceParams(String value) {
		if (!running)
			serviceParams = value;
	}
	
	public void setSessionId(String value) {
		if (!running)
			sessionId = value;
	}
	
	private Runnable encodeTask = new EncodeTask(this);
	Runnable sendTask = new SendTask(this);
	
	protected void finalize() throws Throwable {
		releaseEncoder();
		super.finalize();
	}
	
}
