/* Stand-in for the JuHe aggregation SDK, the host that loads the channel container (no registry serves it). */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JuHeWebAction {
	private static JuHeWebAction instance = null;

	public static JuHeWebAction getInstance() {
		if (instance == null) {
			instance = new JuHeWebAction();
		}
		return instance;
	}

	/** POSTs the form params to url on its own thread; the answer (null when it fails) goes to webResult on the main thread. */
	public void doPostAction(final String url, final String params, final JuHeWebResult webResult) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = post(url, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						webResult.result(answer);
					}
				});
			}
		}).start();
	}

	private static String post(String url, String params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
