/*
 * Tests the pay screen and IabHelper billing through LittleSDK against the local GameServer.
 * openPay registers player01, sets three pay method names and calls startPay for 150.0, then opens
 * the started screen. Each test reads its outcome from the success and fail fields that
 * payCallBack fills. The tests show the server's order answer is StatusCode 2001 until
 * markOrdersPaid(true) and 0000 after it, while an unknown account gets 1003.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.DealMolPayInfo;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import com.calrevel.gameserver.GameServer;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.welveren.post.PayCallBack;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkTestBase {
	private final AtomicReference<String> success = new AtomicReference<>();
	private final AtomicReference<String> fail = new AtomicReference<>();
	/**
	 * Each field keeps only the latest result, so it must be reset before the same outcome is
	 * awaited again.
	 */
	private final PayCallBack payCallBack = new PayCallBack() {
		@Override
		public void success(String result) {
			success.set(result);
		}

		@Override
		public void fail(String result) {
			fail.set(result);
		}
	};

	private ContainerActivity openPay() {
		server.addMember("player01", "secret01");
		LittleSDK.setPayMethod(new String[] { "官網MyCard", "MOL_Point", "MOL_Wallet" });
		LittleSDK.startPay(game, "player01", "7", "1", "secret01", 150.0, "gem_150", "150 gems", payCallBack);
		return openScreen(game);
	}

	/** Picks an item as a player does; the spinner tells its listener when it lays itself out. */
	private void choose(ContainerActivity pay, String spinner, int position) throws Exception {
		Spinner s = view(pay, spinner);
		waitFor(() -> s.getVisibility() == View.VISIBLE && s.getAdapter() != null && s.getAdapter().getCount() > position
				&& !s.isLayoutRequested());
		s.setSelection(position);
	}

	@Test
	public void payScreenListsTheMethodsAndTheOfficialOneOpensTheBrowser() throws Exception {
		ContainerActivity pay = openPay();
		Spinner methods = view(pay, "allmethods_spinner");
		// The three names given to setPayMethod fill the method spinner in order; with the first
		// one selected the product spinner stays gone.
		assertEquals(3, methods.getAdapter().getCount());
		assertEquals("MOL_Wallet", methods.getAdapter().getItem(2));
		assertEquals(View.GONE, view(pay, "molproduct_spinner").getVisibility());
		// With the first method, mol_ok opens a VIEW intent to SERVER_URL's PayLogin with GameID
		// 119, ServerNo 7, a Data parameter and APKID 1 at the end.
		click(pay, "mol_ok");
		Intent browser = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(Constants.SERVER_URL + "PayLogin?GameID=119&ServerNo=7&Data="));
		assertTrue(browser.getDataString().endsWith("&APKID=1"));
	}

	@Test
	public void molWalletPaysTheChosenProductInCents() throws Exception {
		ContainerActivity pay = openPay();
		// Method 2 with currency item 1 picks MYR 10.5, which is sent as 1050, the amount in
		// cents. Orders are not yet marked paid, so the result is 2001 and the screen finishes.
		choose(pay, "allmethods_spinner", 2);
		choose(pay, "molcurrency_spinner", 1);
		waitForLog("thirdname_choose = MYR 10.5");
		click(pay, "mol_ok");
		waitFor(() -> fail.get() != null);
		assertEquals("2001", new JSONObject(fail.get()).getString("StatusCode"));
		assertTrue(pay.isFinishing());
		waitForLog("mol amount : 1050");

		// Once orders are marked paid, a fresh screen starts on TWD 150; product item 1, TWD 300,
		// is sent as 30000 and succeeds.
		server.markOrdersPaid(true);
		ContainerActivity paid = openPay();
		choose(paid, "allmethods_spinner", 2);
		waitForLog("thirdname_choose = TWD 150");
		choose(paid, "molproduct_spinner", 1);
		waitForLog("thirdname_choose = TWD 300");
		click(paid, "mol_ok");
		waitFor(() -> success.get() != null);
		assertEquals("0000", new JSONObject(success.get()).getString("StatusCode"));
		assertTrue(paid.isFinishing());
		waitForLog("mol amount : 30000");
	}

	@Test
	public void molPointPaysAMolCardOrder() throws Exception {
		// Method 1 pays for player01 once orders are marked paid; stranger1, unknown to the
		// server, is refused with 1003 and the screen still finishes.
		server.markOrdersPaid(true);
		ContainerActivity pay = openPay();
		choose(pay, "allmethods_spinner", 1);
		click(pay, "mol_ok");
		waitFor(() -> success.get() != null);
		assertTrue(pay.isFinishing());

		LittleSDK.startPay(game, "stranger1", "7", "1", "secret01", 150.0, "gem_150", "150 gems", payCallBack);
		ContainerActivity refused = openScreen(game);
		choose(refused, "allmethods_spinner", 1);
		click(refused, "mol_ok");
		waitFor(() -> fail.get() != null);
		assertEquals("1003", new JSONObject(fail.get()).getString("StatusCode"));
		assertTrue(refused.isFinishing());
	}

	@Test
	public void backReportsPayCancel() {
		ContainerActivity pay = openPay();
		// pay_back reports the plain string "pay cancel" through fail, not JSON.
		click(pay, "pay_back");
		assertEquals("pay cancel", fail.get());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void googlePlayPayBuysTheProductAndSendsThePurchase() throws Exception {
		roleLogin();

		// Without a delivered purchase, the callback gets a message containing User canceled. With
		// setPurchaseDelivered(true) the purchase reaches the server, which answers 2001 and then
		// 0000 once orders are marked paid.
		LittleSDK.startGooglePay(game, "gem_100", 0.99, "7", "", payCallBack);
		waitFor(() -> fail.get() != null);
		assertTrue(fail.get().contains("User canceled"));

		IabHelper.setPurchaseDelivered(true);
		try {
			fail.set(null);
			LittleSDK.startGooglePay(game, "gem_100", 0.99, "7", "", payCallBack);
			waitFor(() -> fail.get() != null);
			assertEquals("2001", new JSONObject(fail.get()).getString("StatusCode"));

			server.markOrdersPaid(true);
			LittleSDK.startGooglePay(game, "gem_100", 0.99, "7", "", payCallBack);
			waitFor(() -> success.get() != null);
			assertEquals("0000", new JSONObject(success.get()).getString("StatusCode"));

			// a server that lost the account refuses the order
			server.stop();
			// The new server has its own URL and no members, so SERVER_URL is repointed before the
			// next purchase.
			server = new GameServer(Constants.GAME_KEY, Constants.GAME_IV);
			Constants.SERVER_URL = server.url();
			fail.set(null);
			LittleSDK.startGooglePay(game, "gem_100", 0.99, "7", "", payCallBack);
			waitFor(() -> fail.get() != null);
			assertEquals("1003", new JSONObject(fail.get()).getString("StatusCode"));
		} finally {
			// The flag is static on IabHelper, so it is cleared in finally to keep it out of later
			// tests.
			IabHelper.setPurchaseDelivered(false);
		}
	}

	@Test
	public void dealMolPayInfoReadsTheThreeLevels() {
		// The input has three levels: currencies, their groups and the groups' modes. The expected
		// values show the later indexes resolving within MYR. Group 1 is Wallet with A and B,
		// group 0 is Points with no modes, and getCurrency(1) and getMoney(1) read mode B.
		DealMolPayInfo info = new DealMolPayInfo("[{Name:'TWD',GamePayModeGroups:[{Name:'Wallet',GamePayModes:[{Name:'TWD 150',Currency:'TWD',Money:'150'}]}]},"
				+ "{Name:'MYR',GamePayModeGroups:[{Name:'Points',GamePayModes:[]},{Name:'Wallet',GamePayModes:[{Name:'A',Currency:'MYR',Money:'10.5'},{Name:'B',Currency:'MYR',Money:'20'}]}]}]");
		assertArrayEquals(new String[] { "TWD", "MYR" }, info.getMolPayCurrencyName());
		assertArrayEquals(new String[] { "Points", "Wallet" }, info.getSecondName(1));
		assertArrayEquals(new String[] { "A", "B" }, info.getThirdName(1));
		assertEquals("MYR", info.getCurrency(1));
		assertEquals("20", info.getMoney(1));
		assertArrayEquals(new String[0], info.getThirdName(0));

		// Input that is not JSON gives null arrays rather than an exception.
		DealMolPayInfo broken = new DealMolPayInfo("not json");
		assertNull(broken.getMolPayCurrencyName());
		assertNull(broken.getSecondName(0));
	}
}
