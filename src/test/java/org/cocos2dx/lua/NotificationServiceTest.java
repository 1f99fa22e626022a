package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private static final long HOUR = 3600 * 1000L;
	private final long start = System.currentTimeMillis();

	/** The service reads the real clock: the default time zone puts it at half past the hour. */
	private void setClock(int hour) {
		int offset = (int) (hour * HOUR + HOUR / 2 - start % (24 * HOUR));
		TimeZone.setDefault(new SimpleTimeZone(offset, "game"));
	}

	private static List<Notification> waitForNotifications(NotificationManager nm, int count) throws InterruptedException {
		for (int i = 0; i < 60 && shadowOf(nm).getAllNotifications().size() < count; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(1200);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void postsEachSavedTextOnceADayUnlessSwitchedOff() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(NotificationService.SILENAME, Context.MODE_PRIVATE);
		prefs.edit().putString(NotificationService.key_title, "119").putString(NotificationService.key_desc9, "morning")
				.putString(NotificationService.key_desc19, "evening").putString(NotificationService.openTime19, "notOpen").commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TimeZone zone = TimeZone.getDefault();
		try {
			checkPosts(prefs, nm);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void checkPosts(SharedPreferences prefs, NotificationManager nm) throws Exception {
		setClock(9);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

		List<Notification> posted = waitForNotifications(nm, 1);
		assertEquals(1, posted.size());
		assertEquals("119", shadowOf(posted.get(0)).getContentTitle());
		assertEquals("morning", shadowOf(posted.get(0)).getContentText());
		assertEquals(AppActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

		setClock(19);
		assertEquals(1, waitForNotifications(nm, 2).size());
		prefs.edit().remove(NotificationService.openTime19).commit();
		posted = waitForNotifications(nm, 2);
		assertEquals(2, posted.size());
		assertEquals("evening", shadowOf(posted.get(1)).getContentText());

		setClock(9);
		prefs.edit().putString(NotificationService.lastSaveTime9, String.valueOf(System.currentTimeMillis() - 24 * HOUR)).commit();
		posted = waitForNotifications(nm, 3);
		assertEquals(3, posted.size());
		assertEquals("morning", shadowOf(posted.get(2)).getContentText());
	}

	@Test
	public void aSecondStartKeepsOnePollingThreadAndDestroyStopsIt() throws Exception {
		long before = pollingThreads();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(before + 1, pollingThreads());
		service.destroy();
		for (int i = 0; i < 60 && pollingThreads() > before; i++) {
			Thread.sleep(50);
		}
		assertEquals(before, pollingThreads());
	}

	private static long pollingThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NotificationService.MessageThread).count();
	}

	@Test
	public void checkApkExistFindsTheFacebookApp() {
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(CheckApkExist.checkFacebookExist(app));
		assertFalse(CheckApkExist.checkApkExist(app, ""));
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(app.getPackageManager()).installPackage(facebook);
		assertTrue(CheckApkExist.checkFacebookExist(app));
	}
}
