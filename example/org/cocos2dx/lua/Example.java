/*
 * Drives the SDK from game launch to role login under Robolectric and prints what each stage
 * shows. AppActivity is launched and handed to the JuHeSdk singleton, then the container runs its
 * channel init. A local GameServer is started and SERVER_URL is pointed at it. The container's
 * login starts a ContainerActivity, which the run fills in and clicks. Last, a role-login game
 * data event is submitted. Both waits idle the main looper and sleep between checks, so results
 * posted from other threads get delivered, and give up after 100 rounds of 50 ms, about five
 * seconds.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import com.calrevel.gameserver.GameServer;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.container.JuHeSdkContainer_ShiHeYi;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start under Robolectric, its host: launches AppActivity and plays the JuHe SDK's
 * part on it (the container's init, the login screen, the role login), printing what each shows.
 * Run with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// setup() runs create, start and resume, so AppActivity.onCreate has already started its
		// service by the time the next line asks the shadow for it.
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		System.out.println("AppActivity launched; it started " + shadowOf(game).getNextStartedService().getComponent().getClassName());

		// The JuHeSdk singleton gets the current activity before any container call is made.
		JuHeSdk.getInstance().setCurrentActivity(game);
		IContainer container = new JuHeSdkContainer_ShiHeYi();
		System.out.println("JuHe container loaded, channel SDK version " + container.getChannelSdkVersion());
		container.doChannelInit(game, new OnInitCallBack() {
			@Override
			public void onInitSuccess(String msg) {
				System.out.println("onInitSuccess: " + msg + "; game id " + Constants.GAME_ID);
			}
		});

		// The server uses the key and IV the SDK reads from Constants, and SERVER_URL is repointed
		// before the login, so requests the SDK builds from it from here on go to this server.
		GameServer server = new GameServer(Constants.GAME_KEY, Constants.GAME_IV);
		Constants.SERVER_URL = server.url();
		server.addMember("player01", "secret01");
		System.out.println("game server stand-in at " + server.url() + " with the account player01");

		// Carries the user out of the callback; the wait loop below stops as soon as it is set.
		final AtomicReference<ChannelUserInfo> user = new AtomicReference<ChannelUserInfo>();
		container.doChannelLogin(new OnChannelLoginCallback() {
			@Override
			public void onLoginSuccess(ChannelUserInfo info) {
				System.out.println("onLoginSuccess: user id " + info.getChannel_userid() + ", device id " + info.getChannel_deviceid());
				user.set(info);
			}

			@Override
			public void onLoginFailed(String code, String msg, String data) {
				System.out.println("onLoginFailed: " + code + " " + msg);
			}
		});
		// Robolectric records the activity that doChannelLogin started instead of launching it, so
		// the intent is taken from the shadow and the ContainerActivity is built from it by hand.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<ContainerActivity> login = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		Activity screen = login.get();
		System.out.println("login screen shown: " + screen.getClass().getSimpleName());
		((EditText) screen.findViewById(id(screen, "edit_user"))).setText("player01");
		((EditText) screen.findViewById(id(screen, "edit_pwd"))).setText("secret01");
		screen.findViewById(id(screen, "login")).performClick();
		// If the login never succeeds the loop simply runs out after about five seconds, and the
		// run goes on to print whether the screen is finishing.
		for (int i = 0; i < 100 && user.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("login screen closed: " + screen.isFinishing());

		// Only the server id is set on the game data before it is submitted as a role login.
		JuHeGameData data = new JuHeGameData();
		data.setServerId("1");
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
		// shownToastCount counts every toast shown in this run, so the loop stops once at least
		// two exist; the line after it prints the latest one's text.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("role login on server 1: " + ShadowToast.getTextOfLatestToast());
		server.stop();
	}

	/**
	 * Looks up a view id by resource name in the activity's package; getIdentifier returns 0 for
	 * an unknown name, and findViewById(0) then gives null.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
