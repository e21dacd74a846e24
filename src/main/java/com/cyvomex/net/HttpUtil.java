/*
 * Sends a POST request to a URL with no request body and returns the whole response as bytes, or
 * null. The connection uses a 1-minute connect timeout and a 4-minute read timeout.
 */
package com.cyvomex.net;

import com.cyvomex.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//用于http请求及接收返回值
public class HttpUtil {
	public static byte[] postForBytes(String url) {
		AppUtils.logDebug("url :"+url);
		byte[] data = null;
		byte[] temp = new byte[1024];
		InputStream in = null;
		ByteArrayOutputStream swapStream = null;
		int len;
		URL url_ = null;
		HttpURLConnection conn = null;
		try {
			url_ = new URL(url);
			AppUtils.logDebug("url:"+url_);
			conn = (HttpURLConnection) url_.openConnection();
			conn.setReadTimeout(4 * 60 * 1000);
			conn.setConnectTimeout(1*60*1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset","UTF-8");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// Any status other than 200 returns null at once. The finally block still disconnects.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				in = conn.getInputStream();
				swapStream = new ByteArrayOutputStream();
				// Reads in 1024-byte chunks until end of stream, collecting them in memory.
				while ((len = in.read(temp)) != -1) {
					swapStream.write(temp, 0, len);
				}
				data = swapStream.toByteArray();
			}
			else
			{
				AppUtils.logDebug("conn.getResponseCode() = "+conn.getResponseCode());
				return null;
			}

		} 
		catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null){
				in.close();
				swapStream.close();
				}
				if(conn != null){
				conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	
	}
}
