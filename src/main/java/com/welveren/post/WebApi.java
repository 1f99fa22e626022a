/*
 * Holds two blocking HTTP helpers that must run off the main thread. doPost sends a form-encoded
 * body through HttpURLConnection and returns the body text or null. doGet uses the Apache
 * HttpClient and returns the body on 200, or "failed" otherwise.
 */
package com.welveren.post;

import android.net.Uri;
import android.util.Log;

import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebApi {
	public static String doPost(String path, Map<String, String> params) {
		HttpURLConnection con = null;
		StringBuffer sb = new StringBuffer();
		if (params != null) {
			// Only values are URL-encoded, and keys are appended as given. The pair order follows
			// the map's iteration order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(e.getKey());
				sb.append("=");
				// Uri.encode turns a space into %20, so {b="x y"} adds "b=x%20y&".
				sb.append(Uri.encode(e.getValue()));
				sb.append("&");
			}
		}
		// request body without the trailing '&'
		String body = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
		Log.d("kxd", "sb0 = " + sb.toString());
		Log.d("kxd", "sb1 = " + body);
		try {
			URL url;
			try {
				url = new URL(path);
			} catch (Exception e) {
				Log.e("andykk test error", e.toString());
				return null;
			}
			try {
				con = (HttpURLConnection) url.openConnection();
			} catch (Exception e) {
				Log.e("andykk test error", e.toString());
				return null;
			}
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStreamWriter os = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			os.write(body);
			os.flush();
			os.close();
			StringBuffer buf = new StringBuffer();
			BufferedReader in = null;
			in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String temp;
			while (null != (temp = in.readLine())) {
				// Every line, including the last, gets a trailing "\n".
				buf.append(temp).append("\n");
			}
			Log.i("andykk test response", buf.toString());
			return buf.toString();
		} catch (Exception e) {
			Log.e("andykk test error", e.toString());
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public static String doGet(String path) {
		// The path must be at least as long as Constants.SERVER_URL, otherwise substring throws
		// before the request is made.
		Log.e("kxd", "path = " + path.substring(Constants.SERVER_URL.length()));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpget);
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				String content = EntityUtils.toString(entity, "utf-8");
				Log.w("kxd", "response length = " + content.length() + "\n");
				return content;
			} else {
				// Any non-200 status reaches the caller as "failed".
				return "failed";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "failed";
		} finally {
			// Runs on every path, so each call builds and tears down its own client.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
