package com.welveren.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

	@Test
	public void settingsComeFromTheStrings() {
		Context context = RuntimeEnvironment.getApplication();
		GraphObject.getInstance().saveContext(context);
		SDKConfig config = SDKConfig.getInstance();
		assertEquals(119, config.getGameID());
		assertEquals(1, config.getGameAreaID());
		assertEquals(context.getString(context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName())),
				config.getLoginFaceBookAppID());
		assertEquals("com.calrevel.oneonenine", config.getGamepackage());
		assertFalse(config.getIsTest());
		assertEquals("http://www.gamesite.example/%s", config.getBaseUrl());
		assertEquals("http://pays.gamesite.example/%s", config.getPaysUrl());
	}
}
