/*
 * Shows a web page full screen without a title bar, using a layout and view ids that are looked up
 * by name at run time. A close button finishes the activity, and the back key steps back through
 * web history first.
 */
package cn.zenvomex.littlesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AnnouncementActivity extends Activity {
	private WebView wv;
	private String UrlStr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getIdentifier returns 0 for a missing name, so the host's resources must contain the
		// announcementactivity layout and the closepay and buy_wv views, or setContentView and
		// findViewById fail.
		setContentView(getResources().getIdentifier("announcementactivity", "layout", getPackageName()));
		UrlStr=getIntent().getStringExtra("url");
		Log.d("kxd", "UrlStr = "+UrlStr);

		findViewById(getResources().getIdentifier("closepay", "id", getPackageName())).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		wv = (WebView) findViewById(getResources().getIdentifier("buy_wv", "id", getPackageName()));
		// Returning false makes the WebView load every link itself instead of passing it to a
		// browser.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		wv.loadUrl(UrlStr);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; only on the first page does the
		// default handling finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
