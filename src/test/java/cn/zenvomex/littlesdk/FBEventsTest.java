/*
 * Tests the Facebook events screen and the announcement page. openEvents role-logs in, grants
 * INTERNET and calls LittleSDK.fbEvents. It builds the started ContainerActivity but only creates
 * it, and resumes it after the SDK has logged the server's answer. The like, invite and share
 * tests then feed back results that FacebookActivity would return, through the shadow activity.
 * The parser test checks lenient JSON and the values a partial answer yields.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvomex.littlesdk.activity.AnnouncementActivity;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.view.fbevents.FBLoadJsonParse;

import com.facebook.FacebookActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class FBEventsTest extends SdkTestBase {

	private ContainerActivity openEvents() throws Exception {
		roleLogin();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		LittleSDK.fbEvents(game, "share title", "share text", "https://share.invalid/game", "https://like.invalid/page", "come play", "invite");
		// create() only: start, resume and visible wait below until the server has answered.
		ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).create();
		// the server answers before the screen is shown: as on a device, the main looper does not run in between
		BooleanSupplier answered = () -> ShadowLog.getLogsForTag("kxd").stream().anyMatch(l -> l.msg.startsWith("fbLoad res = {"));
		// Waits up to 200 rounds of 50 ms, ten seconds, for the kxd log line; the assert after it
		// fails the test if the answer never came.
		for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue("the server answered before the screen was shown", answered.getAsBoolean());
		ContainerActivity events = screen.start().postCreate(null).resume().visible().get();
		ListView likes = view(events, "zan_listview");
		// The like list counts as ready once its adapter holds three items.
		waitFor(() -> likes.getAdapter() != null && likes.getAdapter().getCount() == 3);
		return events;
	}

	/** The text of the description dialog shown last. */
	private static String dialogText() {
		// Reads hdsm_tv from the decor view of the latest dialog, so it must be called right after
		// the description dialog is shown.
		return ((TextView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "hdsm_tv")).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static String status(ListView list, int position) {
		// Adapter items are maps, and Status is turned into text with toString before it is
		// compared.
		return ((Map<String, Object>) list.getAdapter().getItem(position)).get("Status").toString();
	}

	@Test
	public void likeTabListsThePraiseItemsAndALikeReloadsIt() throws Exception {
		ContainerActivity events = openEvents();
		// By the time openEvents returns, the loading dialog, the latest dialog shown, has closed.
		assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
		ListView likes = view(events, "zan_listview");
		assertEquals("false", status(likes, 0));
		assertEquals("按讚10", ((TextView) view(likes.getAdapter().getView(0, null, likes), "praise_tv_title")).getText().toString());

		// A cancelled result is delivered first; the test then sends an OK result whose
		// RESULT_ARGS bundle carries a like_count of 150.
		shadowOf(events).callOnActivityResult(64209, Activity.RESULT_CANCELED, null);
		Bundle args = new Bundle();
		args.putInt("like_count", 150);
		Intent data = new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", args);
		shadowOf(events).callOnActivityResult(64209, Activity.RESULT_OK, data);
		// The list is fetched again after the result, and the test waits for item 1's status to
		// turn true as the sign of the reload. With 150 likes, items 0 and 1 are then true and
		// item 2 stays false.
		ListView reloaded = view(events, "zan_listview");
		waitFor(() -> status(reloaded, 1).equals("true"));
		assertEquals("true", status(reloaded, 0));
		assertEquals("false", status(reloaded, 2));
	}

	@Test
	public void inviteTabShowsProgressAndTheTabsDescription() throws Exception {
		ContainerActivity events = openEvents();
		// The huodongshuoming text follows the tab in view: the like tab's text here, the invite
		// tab's text after yaoqinglibao is clicked.
		click(events, "huodongshuoming");
		assertEquals("按讚達到指定數量可領取禮包", dialogText());
		ShadowDialog.getLatestDialog().dismiss();

		click(events, "yaoqinglibao");
		assertEquals(View.VISIBLE, view(events, "rl_mid3").getVisibility());
		ListView invites = view(events, "invite_listview");
		assertEquals(3, invites.getAdapter().getCount());
		// Progress starts at 0 of 10 and counts invited ids; the two to[...] entries sent below
		// raise it to 2 of 10.
		assertEquals("邀請進度(0/10)", text(events, "invite_tv_bar"));
		click(events, "huodongshuoming");
		assertEquals("邀請好友可領取禮包", dialogText());

		// getView builds a fresh row for item 0. Clicking its invite_bt_status starts the
		// FacebookActivity request that answerFacebookDialog answers.
		View item = invites.getAdapter().getView(0, null, invites);
		assertTrue(view(item, "invite_bt_status").isClickable());
		view(item, "invite_bt_status").performClick();
		Bundle results = new Bundle();
		results.putString("request", "1");
		results.putString("to[0]", "fb-friend-1");
		results.putString("to[1]", "fb-friend-2");
		answerFacebookDialog(events, results);
		waitFor(() -> text(events, "invite_tv_bar").equals("邀請進度(2/10)"));
		ListView reloaded = view(events, "invite_listview");
		// After the invite, item 0's status is false and its button no longer clickable, while
		// item 1's button stays clickable.
		assertEquals("false", status(reloaded, 0));
		assertFalse(view(reloaded.getAdapter().getView(0, null, reloaded), "invite_bt_status").isClickable());
		assertTrue(view(reloaded.getAdapter().getView(1, null, reloaded), "invite_bt_status").isClickable());
	}

	@Test
	public void aLoadWithNoAnswerClosesTheLoadingDialogAndSaysSo() throws Exception {
		roleLogin();
		// Stopping the server before fbEvents leaves the load unanswered; the SDK then shows the
		// toast and closes the loading dialog.
		server.stop();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		LittleSDK.fbEvents(game, "share title", "share text", "https://share.invalid/game", "https://like.invalid/page", "come play", "invite");
		openScreen(game);
		waitForToast("fbload, no return!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Answers the Facebook dialog that the screen started, as FacebookActivity does. */
	private static void answerFacebookDialog(Activity screen, Bundle results) {
		// Takes the pending request, checks it targets FacebookActivity, and answers it with
		// RESULT_OK. The answer copies the request's extras and adds RESULT_ARGS, and
		// receiveResult matches it to the request by its intent.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
		Intent answer = new Intent().putExtras(started.intent).putExtra("com.facebook.platform.protocol.RESULT_ARGS", results);
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer);
	}

	@Test
	public void shareTabOpensFacebooksShareDialogAndCloseFinishes() throws Exception {
		ContainerActivity events = openEvents();
		click(events, "fenxianglibao");
		assertEquals(View.VISIBLE, view(events, "lijifenxiang").getVisibility());
		// On the share tab lijifenxiang is visible and fbzan_bt is hidden.
		assertEquals(View.GONE, view(events, "fbzan_bt").getVisibility());
		click(events, "lijifenxiang");
		Bundle results = new Bundle();
		results.putString("completionGesture", "post");
		answerFacebookDialog(events, results);
		// Waits for the SDK's log of the share reply carrying Code 0000; closefb then finishes the
		// screen.
		waitForLog("fb shareitem ,res = {\"Code\":\"0000\"}");
		click(events, "closefb");
		assertTrue(events.isFinishing());
	}

	@Test
	public void fbLoadJsonParseReadsAFullAnswerAndSurvivesABrokenOne() {
		// Keys are unquoted and strings single-quoted, so the parser must accept lenient JSON.
		// Booleans and numbers come back as strings such as "true" and "2".
		FBLoadJsonParse parse = new FBLoadJsonParse("{Praise:{Directions:'like',PraiseList:[{Title:'t',Content:'c',Status:true}]},"
				+ "Share:{Status:false,Directions:'share'},Invite:{Directions:'invite',Molecular:2,Denominator:10,InviteList:[]}}");
		assertEquals("like", parse.getPraiseDirections());
		assertEquals("true", parse.getPraiseInfo().get(0).get("Status"));
		assertEquals("share", parse.getShareInfo().get("Directions"));
		assertEquals("false", parse.getShareInfo().get("Status"));
		assertEquals("2", parse.getInviteMolecular());
		assertEquals("10", parse.getInviteDenominator());
		assertEquals(0, parse.getInviteInfo().size());

		// A Praise object with no fields gives null directions and an empty list rather than an
		// exception.
		FBLoadJsonParse broken = new FBLoadJsonParse("{Praise:{}}");
		assertNull(broken.getPraiseDirections());
		assertEquals(0, broken.getPraiseInfo().size());
	}

	@Test
	public void announcementPageShowsTheUrlAndGoesBackInItsHistory() {
		LittleSDK.openWebView(game, "https://news.invalid/a");
		Intent intent = shadowOf(game).getNextStartedActivity();
		AnnouncementActivity page = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
		WebView web = view(page, "buy_wv");
		assertEquals("https://news.invalid/a", shadowOf(web).getLastLoadedUrl());
		// With setCanGoBack true, the back key goes back in the web view and is consumed, so the
		// page stays open; closepay then finishes it.
		shadowOf(web).setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		click(page, "closepay");
		assertTrue(page.isFinishing());
	}
}
