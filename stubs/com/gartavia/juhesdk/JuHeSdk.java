/* Stand-in for the JuHe aggregation SDK, the host that loads the channel container (no registry serves it). */
package com.gartavia.juhesdk;

import android.app.Activity;

public class JuHeSdk {
	private static JuHeSdk instance = null;
	private Activity currentActivity;

	public static JuHeSdk getInstance() {
		if (instance == null) {
			instance = new JuHeSdk();
		}
		return instance;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
