/*
 * Minimal host activity whose creation starts NotificationService; the SDK tests and the example
 * launch it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, NotificationService.class));
	}
}
