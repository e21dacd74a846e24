/*
 * Not an SDK class: what the QQ and Weibo stand-ins share. get() reads the account in
 * stubs/accounts.properties (on the class path as /accounts.properties, see the pom); later()
 * answers a listener on the main thread, as the SDKs do when their app or server replies.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class Accounts {
	private static Properties values;

	public static synchronized String get(String key) {
		if (values == null) {
			values = new Properties();
			try {
				InputStream in = Accounts.class.getResourceAsStream("/accounts.properties");
				values.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("accounts.properties not on the class path", e);
			}
		}
		return values.getProperty(key, "");
	}

	/** A JSON object of name/key pairs: each name gets the account value of its key. */
	public static JSONObject json(String... namesAndKeys) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndKeys.length; i += 2) {
				json.put(namesAndKeys[i], get(namesAndKeys[i + 1]));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	public static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
