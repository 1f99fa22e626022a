/*
 * Shared setup for the SDK tests. Each test gets a fresh AppActivity with LittleSDK.init run, and
 * a new GameServer with the SDK's key and IV that SERVER_URL points at and that is stopped
 * afterwards. The helpers find views by resource name, type and click. Waits idle the main looper
 * between short sleeps, so results posted from other threads get delivered.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.interfaces.SecondLoginCallBack;

import com.calrevel.gameserver.GameServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import org.cocos2dx.lua.AppActivity;

/** The game's activity with LittleSDK initialised, and the game server stand-in that Constants.SERVER_URL points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected Activity game;
	protected GameServer server;

	@Before
	public void startGame() throws Exception {
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		LittleSDK.init(game, false);
		server = new GameServer(Constants.GAME_KEY, Constants.GAME_IV);
		// SERVER_URL is static, so it is set after each new server to keep requests off an earlier
		// test's stopped one.
		Constants.SERVER_URL = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The role login on server 7, whose account GGodSdkImp keeps for the pay and the Facebook events. */
	protected void roleLogin() throws InterruptedException {
		// The account is added first so the role login is accepted; fail is ignored, so a refused
		// login ends in waitFor's timeout.
		server.addMember("player01", "secret01");
		AtomicReference<String> role = new AtomicReference<>();
		LittleSDK.secondLogin(game, "player01", "secret01", "1", "7", new SecondLoginCallBack() {
			@Override
			public void success(String str) {
				role.set(str);
			}

			@Override
			public void fail(String error) {
			}
		});
		waitFor(() -> role.get() != null);
	}

	/** Opens the SDK screen that the given activity started last. */
	protected static ContainerActivity openScreen(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so each call opens the next started
		// screen; setup() takes the activity from create through visible.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent);
		return controller.setup().get();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the ten seconds; the condition is checked once more after the
		// loop, so a timeout fails with "timed out".
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * The id is resolved by name in the app's package; the generic return is an unchecked cast, so
	 * a wrong type fails at the caller.
	 */
	protected static <T extends View> T view(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	protected static <T extends View> T view(View parent, String name) {
		// The same lookup inside a row or dialog, using the view's own resources and its context's
		// package.
		return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
	}

	protected static void type(Activity activity, String name, String text) {
		((TextView) view(activity, name)).setText(text);
	}

	protected static void click(Activity activity, String name) {
		view(activity, name).performClick();
		// Idling runs the work the click posted to the main looper; work on other threads still
		// needs waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	protected static String string(Activity activity, String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a toast shown after the match hides it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the SDK to log the message under its "kxd" tag. */
	protected static void waitForLog(String msg) throws InterruptedException {
		// Matches the whole message exactly against each entry logged under kxd.
		waitFor(() -> ShadowLog.getLogsForTag("kxd").stream().anyMatch(l -> l.msg.equals(msg)));
	}
}
