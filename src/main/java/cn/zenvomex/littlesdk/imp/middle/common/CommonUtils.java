/*
 * A lazily created, process-wide instance keeps an application Context and reports whether an
 * active network is connected.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {
	private static CommonUtils imp = null;
	private Context context = null;

	public static CommonUtils instance() {
		if (imp == null) {
			imp = new CommonUtils();
		}
		return imp;
	}

	public void init(Context context) {
		// init must run before isNetWorkActive, which uses this context; the application context
		// is kept rather than the caller's activity.
		this.context = context.getApplicationContext();
	}

	public boolean isNetWorkActive() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
