package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import cn.zenvomex.littlesdk.SdkTestBase;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContainerTest extends SdkTestBase {
	private final JuHeSdkContainer_ShiHeYi container = new JuHeSdkContainer_ShiHeYi();
	private final AtomicReference<String> result = new AtomicReference<>();
	private final AtomicReference<ChannelUserInfo> user = new AtomicReference<>();
	private final OnChannelLoginCallback loginCallback = new OnChannelLoginCallback() {
		@Override
		public void onLoginSuccess(ChannelUserInfo info) {
			user.set(info);
		}

		@Override
		public void onLoginFailed(String code, String msg, String data) {
			result.set("login failed " + code);
		}
	};
	private final OnPayCallBack payCallback = new OnPayCallBack() {
		@Override
		public void onPaySuccess(String msg) {
			result.set(msg);
		}

		@Override
		public void onPayFailed(String code, String msg, String data) {
			result.set("pay failed " + code);
		}
	};

	@Before
	public void initChannel() {
		JuHeSdk.getInstance().setCurrentActivity(game);
		container.doChannelInit(game, msg -> result.set("init success"));
		Constants.SERVER_URL = server.url();
		assertEquals("init success", result.getAndSet(null));
	}

	private void logIn() throws Exception {
		server.addMember("player01", "secret01");
		container.doChannelLogin(loginCallback);
		ContainerActivity login = openScreen(game);
		type(login, "edit_user", "player01");
		type(login, "edit_pwd", "secret01");
		click(login, "login");
		waitFor(() -> user.get() != null);
	}

	@Test
	public void initAndLoginHandTheUserToTheHost() throws Exception {
		assertEquals("1.0.0", container.getChannelSdkVersion());
		assertEquals("119", Constants.GAME_ID);
		logIn();
		ChannelUserInfo info = user.get();
		assertEquals("ShiHeYisdk", info.getChannel_deviceid());
		assertEquals("player01_1", info.getChannel_userid());
		assertEquals("player01_1", info.getChannel_username());
		assertTrue(new String(Base64.decode(info.getChannel_token(), 0)).contains("\"Account\":\"player01\""));

		container.result("");
		assertEquals("login failed -3", result.getAndSet(null));
		container.result(null);
		assertEquals("login failed -3", result.getAndSet(null));

		container.doChannelLogout(msg -> result.set(msg));
		assertEquals("channel ShiHeYisdk logout", result.get());
	}

	@Test
	public void roleLoginGameDataRunsTheRoleLogin() throws Exception {
		logIn();
		JuHeGameData data = new JuHeGameData();
		data.setServerId("7");
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
		waitForToast("登入成功");
	}

	@Test
	public void payFailsUnpaidAndSucceedsOnceThePurchaseIsConsumedAndNotified() throws Exception {
		JuHePayInfo pay = new JuHePayInfo();
		pay.setProductId("gem_100");
		pay.setJuHeOrderId("JH0001");
		pay.setProductPrice("0.99");
		container.doChannelPay(pay, payCallback);
		assertEquals("pay failed -3", result.getAndSet(null));

		IabHelper.setPurchaseDelivered(true);
		try {
			container.doChannelPay(pay, payCallback);
			waitFor(() -> result.get() != null);
			assertEquals("google pay success", result.get());
		} finally {
			IabHelper.setPurchaseDelivered(false);
		}
		container.onPause();
		container.onResume();
		container.onActivityResult(10001, Activity.RESULT_OK, null);
		assertNull(ShadowToast.getLatestToast());
	}
}
