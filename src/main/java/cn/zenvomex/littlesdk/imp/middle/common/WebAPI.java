/*
 * Thin wrappers that append a path to Constants.SERVER_URL and start the request through RPC
 * without cookies. Each returns a handle that is null when the request could not be started.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.util.Log;

import org.json.JSONObject;

public class WebAPI {
	private static final String LOG_TAG = "WebAPI";

	public static RPC.RPCTask checkUpdate(String url, JSONObject params,
			RPC.Callback cb) {
		RPC.RPCTask task = null;
		try {
			task = RPC.post(Constants.SERVER_URL + url, params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, String.valueOf(e.getMessage()));
		}
		return task;
	}

	/**
	 * Sends a GET with no params to the RandomMember path; the parsed JSON reaches cb.
	 */
	public static RPC.RPCTask getRandomAccount(RPC.Callback cb) {
		RPC.RPCTask task = null;
		try {
			task = RPC.get(Constants.SERVER_URL + "RandomMember", null, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("kxd", "ex");
		}
		return task;

	}
}
