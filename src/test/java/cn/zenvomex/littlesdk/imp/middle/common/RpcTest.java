package cn.zenvomex.littlesdk.imp.middle.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.zenvomex.littlesdk.SdkTestBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;

public class RpcTest extends SdkTestBase {
	private final List<String> calls = new ArrayList<>();
	private JSONObject answer;
	private final RPC.Callback cb = new RPC.Callback() {
		@Override
		public void onStart() {
			calls.add("start");
		}

		@Override
		public void onSuccess(JSONObject res, Header[] headers) {
			answer = res;
			calls.add("success");
		}

		@Override
		public void onFailure(int errno, String error) {
			calls.add("failure " + errno + " " + error);
		}
	};

	@Test
	public void getRandomAccountAnswersAFreeAccount() throws Exception {
		WebAPI.getRandomAccount(cb);
		waitFor(() -> calls.size() == 2);
		assertEquals("[start, success]", calls.toString());
		assertTrue(answer.getString("Account").length() >= 6);
		assertTrue(answer.getString("Password").length() >= 6);
	}

	@Test
	public void checkUpdatePostsTheParamsAndHandsOnTheAnswer() throws Exception {
		server.addMember("player01", "secret01");
		JSONObject params = new JSONObject().put("Account", "player01").put("PlatformID", "1").put("Product", "gem")
				.put("GameID", Constants.GAME_ID).put("ServerNo", "7").put("APKID", Constants.APK_ID).put("Key", "forged");
		WebAPI.checkUpdate("CreateOrder", params, cb);
		waitFor(() -> calls.size() == 2);
		assertEquals("success", calls.get(1));
		assertEquals("1003", answer.getString("StatusCode"));
		assertFalse(answer.has("OrderNo"));
	}

	@Test
	public void failuresReachOnFailure() throws Exception {
		RPC.get(Constants.SERVER_URL + "NoSuchApi", null, false, cb);
		waitFor(() -> calls.size() == 2);
		assertEquals("failure 0 net_error", calls.get(1));

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		WebAPI.getRandomAccount(cb);
		waitFor(() -> calls.size() == 4);
		assertEquals("failure 0 network_invalid", calls.get(3));
	}

	@Test
	public void webResultFindsItsCodes() throws Exception {
		assertSame(WebResult.NO_RESULT, WebResult.findResult(-2));
		assertSame(WebResult.OK, WebResult.findResult(1));
		assertSame(WebResult.UNKNOWN_ERROR, WebResult.findResult(42));
		JSONObject res = WebResult.build(WebResult.PARAM_ERROR, "x", "bad");
		assertEquals(-6, res.getInt(WebResult.CODE));
		assertEquals("bad", res.getString(WebResult.MSG));
		assertEquals("x", res.getString(WebResult.DATA));
		assertTrue(WebResult.FALSE.equal(0L));
		assertFalse(WebResult.FALSE.equal("0"));
	}
}
