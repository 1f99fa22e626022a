package com.welveren.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.SdkTestBase;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.view.Util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class AnsyTest extends SdkTestBase {
	private final AtomicReference<String> result = new AtomicReference<>();

	private static String loginPath(String account, String password, int platformId) throws Exception {
		String data = Util.Encrypt(new JSONObject().put("Account", account).put("Password", password).put("PlatformID", platformId).toString());
		return Constants.SERVER_URL + "Login?GameID=" + Constants.GAME_ID + "&ServerNo=ZZZZ&Data=" + data + "&EquipmentType=1";
	}

	private ContainerActivity screen() {
		LittleSDK.login(game, false, result::set);
		return openScreen(game);
	}

	@Test
	public void loginSavesTheAccountClosesAndCallsBack() throws Exception {
		server.addMember("player01", "secret01");
		ContainerActivity screen = screen();
		new Ansy(screen, loginPath("player01", "secret01", 1), result::set, 1, "").execute();
		waitFor(() -> result.get() != null);
		assertEquals("player01", new JSONObject(result.get()).getString("Account"));
		assertTrue(screen.isFinishing());
		assertEquals(200, shadowOf(screen).getResultCode());
		assertTrue(screen.getSharedPreferences("name", 0).getString("player01", "").contains("secret01"));
	}

	@Test
	public void refusedLoginToastsTheMessage() throws Exception {
		server.addMember("player01", "secret01");
		ContainerActivity screen = screen();
		new Ansy(screen, loginPath("player01", "wrong01", 1), result::set, 1, "").execute();
		waitForToast("帳號或密碼錯誤");
		assertNull(result.get());
	}

	@Test
	public void postSendsValuesWithFormCharactersIntact() throws Exception {
		server.addMember("player01", "secret01");
		String product = "Gems & Gold+10% off";
		Map<String, String> order = new HashMap<>();
		order.put("Account", "player01");
		order.put("PlatformID", "1");
		order.put("Product", product);
		order.put("GameID", Constants.GAME_ID);
		order.put("ServerNo", "7");
		order.put("APKID", Constants.APK_ID);
		byte[] key = MessageDigest.getInstance("MD5").digest((Constants.GAME_KEY + "player011" + product + Constants.GAME_ID + "7" + Constants.APK_ID + Constants.GAME_IV).getBytes());
		order.put("Key", String.format("%032X", new BigInteger(1, key)));
		assertEquals("0000", new JSONObject(WebApi.doPost(Constants.SERVER_URL + "CreateOrder", order)).getString("StatusCode"));
	}

	@Test
	public void unknownFacebookAccountIsRegisteredThenLoggedIn() throws Exception {
		ContainerActivity screen = screen();
		new Ansy(screen, loginPath("fbbiz01", "fbbiz01", 2), result::set, 3, "10001").execute();
		waitFor(() -> result.get() != null);
		JSONObject res = new JSONObject(result.get());
		assertEquals("fbbiz01", res.getString("Account"));
		assertEquals("2", res.getString("PlatformID"));
		assertTrue(screen.getSharedPreferences("name", 0).contains("fbbiz01"));
	}
}
