/*
 * Two blocking HTTP POST helpers. uploadFile streams a file's raw bytes to an upload endpoint with
 * the user id in the query string and reads a resource id from the JSON reply. post sends a UTF-8
 * string body and returns the reply text. Network failures come back as return values, not
 * exceptions.
 */
package com.cyvomex.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.cyvomex.util.AppUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil2 {
	/**
	 * 文件上传
	 * 
	 * @param uid
	 *            用户标识
	 * @param file
	 *            文件
	 * @return 服务器返回的资源id，失败时为0
	 */
	public static long uploadFile(String uid, File file) {
		HttpURLConnection conn = null;
		FileInputStream is = null;
		long resId = 0;

		try {
			URL uri = new URL("http://api.example:8081/SmartAssistant/file?a=u&ui=" + uid);
			conn = (HttpURLConnection) uri.openConnection();
			// Timeouts are in milliseconds: 240 s to read, 60 s to connect.
			conn.setReadTimeout(240000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", HTTP.UTF_8);
			// 设置contentType
			conn.setRequestProperty("Content-Type",
					"application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			AppUtils.logDebug("conn.connect() url:" + uri);

			is = new FileInputStream(file);
			OutputStream os = conn.getOutputStream();
			
			// The same 1 KB buffer is reused to read the reply.
			byte[] readbyte = new byte[1024];
			int len = -1;
			while ((len = is.read(readbyte)) != -1) {
				os.write(readbyte, 0, len);
			}
			os.flush();
			os.close();
			is.close();

			// Any status other than 200 is only logged, and resId stays at 0.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((len = in.read(readbyte)) != -1) {
					baos.write(readbyte, 0, len);
				}
				baos.flush();
				String results = baos.toString();
				AppUtils.logDebug("results = " + results);
				JSONObject json = new JSONObject(results);
				// optInt and optLong default to 0, so a reply that lacks resultcode counts as
				// success, and one that lacks resid still yields 0.
				int resultcode = json.optInt("resultcode");
				if (resultcode == 0) {
					resId = json.optLong("resid");
				}
				AppUtils.logDebug("resid = " + resId);
				baos.close();
				in.close();
			} else {
				AppUtils.logDebug("conn.getResponseCode() = "
						+ conn.getResponseCode());
			}
		} catch (Exception e) {
			// Connection, I/O and JSON parse errors all land here, and resId stays 0 unless it was
			// already set.
			e.printStackTrace();
		} finally {
			try {
				// Covers the paths where an exception skipped the close above.
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		return resId;
	}

	/**
	 * Returns the reply body on status 200, null on any other status, and the literal "connection
	 * error" on an IOException, so callers must test for all three.
	 */
	public static String post(String str_url, String str_params) {
		String json = null;
		// 创建HttpClient实例
		HttpClient httpClient = new DefaultHttpClient();
		// 创建HttpPost实例
		HttpPost post = new HttpPost(str_url);
		try {
			// 设置HTTP连接超时
			HttpParams params = httpClient.getParams();
			// Only the connect timeout, 10,000 ms, is set here.
			params.setParameter("http.connection.timeout", 10000);
			// 设置HttpPost请求参数
			post.setEntity(new StringEntity(str_params, HTTP.UTF_8));
			// 发起HTTP POST请求
			HttpResponse response = httpClient.execute(post);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取服务器返回数据
				json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} else {
				json = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "connection error";
		} finally {
			// 关闭连接 ,释放资源
			httpClient.getConnectionManager().shutdown();
		}
		return json;
	}

}
