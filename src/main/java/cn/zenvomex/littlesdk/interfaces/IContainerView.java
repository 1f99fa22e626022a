/*
 * Events that ContainerActivity forwards to the screen it hosts; a true return from a boolean
 * method stops the activity's default handling.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

public interface IContainerView {
	public boolean onKeyDown(int keyCode, KeyEvent event);
	public void onResult(int requestCode, int resultCode, Intent data);
	public boolean onBackPressed();
	public void onResume();
	public void onDestory();
}
