/*
 * Static entry points the host game calls, each forwarding to the one implementation object
 * returned by SDKLoader. Because that object is shared, account, server and callback state stored
 * by one call is seen by later calls. init calls Constants.init before the Facebook and AppsFlyer
 * setup reads Constants.FACEBOOK_ID and Constants.AF_DEV_KEY, so init must run before anything
 * else. onResume and onPause mark the activity's foreground time for Facebook app-event logging.
 * onresult has to be called from the host's onActivityResult so that billing results reach the
 * implementation.
 */
package cn.zenvomex.littlesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zenvomex.littlesdk.activity.AnnouncementActivity;
import cn.zenvomex.littlesdk.imp.middle.common.CommonUtils;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.interfaces.SecondLoginCallBack;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welveren.post.CallBack;
import com.welveren.post.PayCallBack;

public class LittleSDK {

	/**
	 * The login screen is opened in another activity, so the result comes back later through cb,
	 * which the implementation keeps, and not as a return value.
	 */
	public static void login(Activity activity, boolean isLandScape, CallBack cb) {
		SDKLoader.instance().getSDK().login(activity, isLandScape, cb);
	}

	public static void secondLogin(Activity activity, String account,
			String password, String platformId, String serverId, SecondLoginCallBack slc){
		SDKLoader.instance().getSDK().secondLogin(activity, account, password, platformId, serverId, slc);
	}

	/**
	 * Creates a server order and then starts a Google Play purchase; every outcome, including
	 * billing setup failure, is reported through cb.
	 */
	public static void startGooglePay(Activity activity,
			String googleSku, double price, String serverId,
			String extendInfo, PayCallBack cb) {
		SDKLoader.instance().getSDK().startGooglePay(activity, googleSku, price, serverId, extendInfo, cb);
	}

	public static void fbEvents(Activity activity, String shareTitle,
			String shareContentDescription, String shareUrl, String likeUrl, String inviteMsg, String inviteTitle) {
		SDKLoader.instance().getSDK().fbEvents(activity, shareTitle, shareContentDescription, shareUrl, likeUrl, inviteMsg, inviteTitle);
	}

	public static void startPay(Activity activity,String AccountId,String ServerId, String PlatformId, String Password,double price, String mol_ProductId, String productName,PayCallBack cb) {
		SDKLoader.instance().getSDK().startPay(activity, AccountId, ServerId, PlatformId, Password, price, mol_ProductId, productName, cb);
	}

	/**
	 * The array is read by the next startPay call as the list of pay methods; an empty array
	 * leaves the previous list in place.
	 */
	public static void setPayMethod(String[] sMethodCode){
		SDKLoader.instance().getSDK().setPayMethod(sMethodCode);
	}

	/**
	 * Forwards activity results to the SDK.
	 * */
	public static void onresult(int requestCode, int resultCode, Intent data) {
		SDKLoader.instance().getSDK().onResult(requestCode, resultCode, data);
	}

	/**
	 * AnnouncementActivity reads the address from the "url" extra set here.
	 */
	public static void openWebView(Activity activity, String url) {
		Intent intent = new Intent(activity, AnnouncementActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * CommonUtils and Constants are set up first, since the Facebook id and AppsFlyer key below
	 * are read from Constants.
	 */
	public static void init(Activity activity, boolean isTestMode) {
		CommonUtils.instance().init(activity);
		Constants.init(activity, isTestMode);

		FacebookSdk.setApplicationId(Constants.FACEBOOK_ID);
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		AppEventsLogger.activateApp(activity.getApplicationContext());

		// IMEI and Android ID are given to AppsFlyer before startTracking is called; getDeviceId
		// needs the phone-state permission at run time.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    	String imei = tm.getDeviceId();
    	
    	String androidid = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    	
    	AppsFlyerLib.getInstance().setImeiData(imei);
    	AppsFlyerLib.getInstance().setAndroidIdData(androidid);
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), Constants.AF_DEV_KEY);
	}

	public static void onResume(Context context) {
		AppEventsLogger.activateApp(context);
	}

	public static void onPause(Context context) {
		AppEventsLogger.deactivateApp(context);
	}
}
