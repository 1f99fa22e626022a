/*
 * Hosts whatever screen the SDKLoader's view builder creates from the intent extras, and forwards
 * the activity's result, key, back, resume and destroy events to that IContainerView. The view is
 * built in onCreate, and each of the later callbacks here calls it without a null check.
 */
package cn.zenvomex.littlesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import cn.zenvomex.littlesdk.SDKLoader;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

public class ContainerActivity extends Activity {
	private IContainerView containerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before content is set, so it precedes the view builder
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		containerView = SDKLoader.instance().getViewBuilder().create(this, getIntent().getExtras());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		containerView.onResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view sees the key first; the default handling runs only when it returns false.
		return containerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (!containerView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		containerView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The hosted view is torn down before super.onDestroy runs.
		containerView.onDestory();
		super.onDestroy();
	}
}
