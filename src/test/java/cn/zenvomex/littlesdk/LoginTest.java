/*
 * Tests the login flow that LittleSDK.login opens in ContainerActivity. logIn types an account and
 * password, clicks login, waits for the callback string and parses it as JSON. loginResult is
 * cleared with getAndSet so a later login can be awaited again. Other tests cover the
 * recent-accounts list kept in the "name" shared preferences and the Facebook button. Quick
 * registration and password change run as child screens whose result codes are handed back to the
 * login screen. The role login runs against the local server.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.interfaces.SecondLoginCallBack;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
	private final AtomicReference<String> loginResult = new AtomicReference<>();

	private ContainerActivity openLogin() {
		LittleSDK.login(game, false, loginResult::set);
		return openScreen(game);
	}

	private JSONObject logIn(String account, String password) throws Exception {
		ContainerActivity login = openLogin();
		type(login, "edit_user", account);
		type(login, "edit_pwd", password);
		click(login, "login");
		waitFor(() -> loginResult.get() != null);
		// A successful login finishes the login screen before the result is read.
		assertTrue(login.isFinishing());
		return new JSONObject(loginResult.getAndSet(null));
	}

	@Test
	public void initReadsTheConfigAndStartsFacebook() {
		// These values are set by LittleSDK.init in the base setup; the Facebook ID and AF dev key
		// must equal the string resources of the same names.
		assertEquals("119", Constants.GAME_ID);
		assertEquals("1", Constants.APK_ID);
		assertEquals(string(game, "facebook_app_id"), Constants.FACEBOOK_ID);
		assertEquals(string(game, "af_dev_key"), Constants.AF_DEV_KEY);
		assertTrue(FacebookSdk.isInitialized());
		// The lifecycle and result forwarding calls only have to run without throwing.
		LittleSDK.onResume(game);
		LittleSDK.onPause(game);
		LittleSDK.onresult(1, Activity.RESULT_OK, null);
	}

	@Test
	public void loginHandsTheAccountToTheCallbackAndPrefillsItNextTime() throws Exception {
		server.addMember("player01", "secret01");
		JSONObject res = logIn("player01", "secret01");
		// user_id is the account followed by "_1"; Json is Base64, decoded with flag 0
		// (Base64.DEFAULT), and holds the server reply with StatusCode 0000.
		assertEquals("player01_1", res.getString("user_id"));
		assertEquals("player01", res.getString("Account"));
		assertEquals("1", res.getString("PlatformID"));
		assertEquals("1", res.getString("apkId"));
		assertEquals("secret01", res.getString("Password"));
		assertEquals("player01", res.getString("AccountName"));
		assertFalse(res.getString("Token").isEmpty());
		assertTrue(new String(android.util.Base64.decode(res.getString("Json"), 0)).contains("\"StatusCode\":\"0000\""));

		// A second login screen is prefilled with the last successful account and its password.
		ContainerActivity again = openLogin();
		assertEquals("player01", text(again, "edit_user"));
		assertEquals("secret01", text(again, "edit_pwd"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() throws Exception {
		server.addMember("player01", "secret01");
		ContainerActivity login = openLogin();
		// An empty account and then an empty password are each refused at once, with no wait,
		// using string resources. A wrong password reaches the server and draws its error toast;
		// no callback follows and the screen stays open.
		click(login, "login");
		assertEquals(string(login, "zenvomex_no_account"), ShadowToast.getTextOfLatestToast());
		type(login, "edit_user", "player01");
		click(login, "login");
		assertEquals(string(login, "zenvomex_no_password"), ShadowToast.getTextOfLatestToast());
		type(login, "edit_pwd", "wrong01");
		click(login, "login");
		waitForToast("帳號或密碼錯誤");
		assertNull(loginResult.get());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theArrowListsTheThreeMostRecentAccounts() throws Exception {
		// Saved with login times 2000, 4000, 1000 and 3000, the accounts sort newest first as
		// newest1, newer01, older01, oldest1. The field is prefilled with newest1, and the jiantou
		// list keeps only the first three, so oldest1 is left out.
		String[] accounts = { "older01", "newest1", "oldest1", "newer01" };
		long[] times = { 2000, 4000, 1000, 3000 };
		for (int i = 0; i < accounts.length; i++) {
			// Each entry is keyed by account name and holds JSON with username, password and
			// logintime, as the login screen reads it back.
			game.getSharedPreferences("name", 0).edit().putString(accounts[i],
					new JSONObject().put("username", accounts[i]).put("password", "pw" + i).put("logintime", times[i]).toString()).commit();
		}
		ContainerActivity login = openLogin();
		assertEquals("newest1", text(login, "edit_user"));
		click(login, "jiantou");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		assertEquals(3, items.length);
		assertEquals("newest1", items[0]);
		assertEquals("newer01", items[1]);
		assertEquals("older01", items[2]);
		// Item 2 is older01, saved at index 0, so its password is pw0.
		shadowOf(dialog).clickOnItem(2);
		assertEquals("older01", text(login, "edit_user"));
		assertEquals("pw0", text(login, "edit_pwd"));
	}

	@Test
	public void quickRegistrationLogsTheNewAccountInAndClosesBothScreens() throws Exception {
		ContainerActivity login = openLogin();
		click(login, "kuaisuzhuce");
		// The request is peeked, not consumed, so openScreen can still take it and it can later be
		// handed to receiveResult.
		Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
		ContainerActivity register = openScreen(login);
		// The register screen fills in a generated account after a short wait, with its password
		// and confirm fields equal.
		waitFor(() -> !text(register, "register_edit_user").isEmpty());
		String account = text(register, "register_edit_user");
		assertEquals(text(register, "register_edit_pwd"), text(register, "register_edit_second"));
		click(register, "register");
		waitFor(() -> loginResult.get() != null);
		assertEquals(account + "_1", new JSONObject(loginResult.get()).getString("user_id"));
		assertTrue(register.isFinishing());
		// The register screen finishes with code 200; delivering that code to the login screen
		// finishes it too.
		assertEquals(200, shadowOf(register).getResultCode());
		assertTrue(game.getSharedPreferences("name", 0).contains(account));
		shadowOf(login).receiveResult(request, 200, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		ContainerActivity login = openLogin();
		click(login, "kuaisuzhuce");
		ContainerActivity register = openScreen(login);
		waitFor(() -> !text(register, "register_edit_user").isEmpty());
		// Each row holds the account, password, confirm and expected toast, and each row breaks
		// just one rule. The rules are, in order: empty account, empty password, mismatched
		// confirm, a four-letter account, a three-letter password and a space in the account.
		String[][] cases = {
				{ "", "secret01", "secret01", "賬號不能為空" },
				{ "player01", "", "", "密碼不能為空" },
				{ "player01", "secret01", "secret02", "確認密碼與密碼不一致" },
				{ "play", "secret01", "secret01", string(register, "zenvomex_username_length_too_short") },
				{ "player01", "sec", "sec", string(register, "zenvomex_password_length_too_short") },
				{ "player 01", "secret01", "secret01", "帳號密碼必須為6-20為數字或字母" } };
		for (String[] c : cases) {
			type(register, "register_edit_user", c[0]);
			type(register, "register_edit_pwd", c[1]);
			type(register, "register_edit_second", c[2]);
			click(register, "register");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// With player01 on the server, the account passes every local check and is refused by the
		// server; the loading dialog closes and the screen stays open.
		server.addMember("player01", "secret01");
		type(register, "register_edit_user", "player01");
		click(register, "register");
		waitForToast("帳號已存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(register.isFinishing());
		// back finishes the register screen with result code 100.
		click(register, "back");
		assertTrue(register.isFinishing());
		assertEquals(100, shadowOf(register).getResultCode());
	}

	@Test
	public void changePasswordClosesAndClearsTheLoginPassword() throws Exception {
		server.addMember("player01", "secret01");
		ContainerActivity login = openLogin();
		type(login, "edit_user", "player01");
		type(login, "edit_pwd", "secret01");
		click(login, "changePasswd");
		Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
		ContainerActivity change = openScreen(login);
		// The change screen opens with the account typed on the login screen.
		assertEquals("player01", text(change, "changepwd_edit_user"));
		type(change, "changepwd_edit_oldpwd", "wrong01");
		type(change, "changepwd_edit_newpwd", "secret02");
		type(change, "changepwd_edit_newpwds", "secret02");
		click(change, "modify");
		// A wrong old password is refused by the server and the change screen stays open.
		waitForToast("帳號或密碼錯誤");
		assertFalse(change.isFinishing());

		type(change, "changepwd_edit_oldpwd", "secret01");
		click(change, "modify");
		waitFor(change::isFinishing);
		// Code 201 handed to the login screen clears its password field but keeps it open; the new
		// password then logs in.
		assertEquals(201, shadowOf(change).getResultCode());
		shadowOf(login).receiveResult(request, 201, null);
		assertEquals("", text(login, "edit_pwd"));
		assertFalse(login.isFinishing());

		type(login, "edit_pwd", "secret02");
		click(login, "login");
		waitFor(() -> loginResult.get() != null);
	}

	@Test
	public void facebookLoginStartsFacebookActivityForResult() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ContainerActivity login = openLogin();
		click(login, "fbdenglu");
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
		// The Facebook button starts FacebookActivity for result with request code 64206; a
		// cancelled result leaves the login screen open.
		assertEquals(64206, started.requestCode);
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
	}

	@Test
	public void roleLoginReachesTheServerOrFails() throws Exception {
		server.addMember("player01", "secret01");
		AtomicReference<String> success = new AtomicReference<>();
		AtomicReference<String> fail = new AtomicReference<>();
		SecondLoginCallBack callBack = new SecondLoginCallBack() {
			@Override
			public void success(String str) {
				success.set(str);
			}

			@Override
			public void fail(String error) {
				fail.set(error);
			}
		};
		// The role login succeeds with StatusCode 0000 and a toast. Once the server is stopped,
		// the same call reports through fail instead, and only its arrival is checked.
		LittleSDK.secondLogin(game, "player01", "secret01", "1", "7", callBack);
		waitFor(() -> success.get() != null);
		assertEquals("0000", new JSONObject(success.get()).getString("StatusCode"));
		assertEquals("登入成功", ShadowToast.getTextOfLatestToast());

		server.stop();
		LittleSDK.secondLogin(game, "player01", "secret01", "1", "7", callBack);
		waitFor(() -> fail.get() != null);
	}
}
