/*
 * Implements the SDK. Login, pay and Facebook screens are started as ContainerActivity with a
 * function code in the extras, while second login and Google Play payment run network calls on new
 * threads and hand their replies to handler. A Google purchase goes: startGooglePay, billing
 * setup, CreateOrderNum, message 3, launchPurchaseFlow, onResult feeding IabHelper, consume,
 * GoToPay, message 2, then payCallBack. Shared fields carry state between these steps: the
 * account, platform id and server id from secondLogin or startPay are signed into the order, and
 * the order number and purchase token are used later in the chain.
 */
package cn.zenvomex.littlesdk.imp.middle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.view.Util;
import cn.zenvomex.littlesdk.interfaces.ISDKApi;
import cn.zenvomex.littlesdk.interfaces.SecondLoginCallBack;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.CallbackManager;
import com.welveren.post.CallBack;
import com.welveren.post.PayCallBack;
import com.welveren.post.WebApi;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GGodSdkImp implements ISDKApi {

	final static String LOG_TAG = "GGodSdkImp";

	/**
	 * Passed to launchPurchaseFlow; IabHelper handles only results with this request code in
	 * handleActivityResult.
	 */
	private static final int RC_REQUEST = 10001;
	private static GGodSdkImp imp = null;
	/**
	 * Static, so the list set by setPayMethod outlives any one instance; null until a non-empty
	 * array is given.
	 */
	private static String [] payMethodsList = null;

	public CallBack loginCallback = null;
	public PayCallBack payCallBack = null;

	private SecondLoginCallBack secondLoginCallBack = null;
	private CallbackManager callbackManager = null;

	public Activity m_activity = null;

	private IabHelper mHelper = null;
	private boolean iapIsOk = false;
	private String sku = "";

	private String mOrderNum = "";
	private double mPrice = 0.0;
	private String mToken = "";
	private String mServerId = "";
	private String mAccount = "";
	private String mPassword = "";
	private String mPlatformId = "";

	/**
	 * A Handler built with no looper uses the looper of the thread creating this object, so
	 * construction must happen on a looper thread. Replies from worker threads are then handled
	 * there: 1 is the second-login reply, 2 the GoToPay reply and 3 an order created for Google
	 * Play.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject res = null;
			switch (msg.what) {

			case 1:
				try {
					// Account, password and platform id from the reply replace those passed to
					// secondLogin; any missing key goes to the catch and fails with the raw reply.
					res = new JSONObject(msg.obj.toString());
					Toast.makeText(m_activity, res.getString("Message"), Toast.LENGTH_SHORT).show();
					mAccount = res.getString("Account");
					mPassword = res.getString("Password");
					mPlatformId = res.getString("PlatformID");
					secondLoginCallBack.success(msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					secondLoginCallBack.fail(msg.obj.toString());
				}
				break;

			case 2:
				try {
					res = new JSONObject(msg.obj.toString());
					Toast.makeText(m_activity, res.getString("Message"), Toast.LENGTH_SHORT).show();
					// Status "0000" or "1005" counts as success. The AppsFlyer purchase event then
					// carries the price given to startGooglePay, the sku, the account and the
					// purchase token, with currency fixed to USD.
					if(res.getString("StatusCode").equals("0000") || res.getString("StatusCode").equals("1005")){
						payCallBack.success(msg.obj.toString());
						
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put(AFInAppEventParameterName.PRICE, mPrice);
						eventValue.put(AFInAppEventParameterName.CONTENT_ID, sku);
						eventValue.put(AFInAppEventParameterName.CUSTOMER_USER_ID, mAccount);
						eventValue.put(AFInAppEventParameterName.DESCRIPTION, mToken);
						eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
						AppsFlyerLib.getInstance().trackEvent(m_activity,AFInAppEventType.PURCHASE, eventValue);
					}else{
						payCallBack.fail(msg.obj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payCallBack.fail(msg.obj.toString());
				}
				break;

			case 3:
				// iapIsOk comes from billing setup; when setup failed the order was still created,
				// but no purchase is launched.
				if (!iapIsOk) {
					payCallBack.fail("google play billing is not set up");
					break;
				}
				try {
					// mOrderNum goes in as the extra data, so the purchase carries the server
					// order number.
					mHelper.launchPurchaseFlow(m_activity, sku, RC_REQUEST, mPurchaseFinishedListener, mOrderNum);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					payCallBack.fail("google pay failed");
				}
				break;
			}
		}
	};

	/**
	 * A failure is reported at once. On success the token is kept, the purchase is consumed, and
	 * the purchase JSON is sent to the server only after consumption finishes.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				payCallBack.fail(result.toString());
				return;
			}
			mToken = purchase.getToken();
			try {
				mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						GoToPay(purchase.getOriginalJson(), "GooglePlay");
					}
				});
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
				payCallBack.fail("google pay failed");
			}
		}
	};

	/**
	 * The last instance built is the one instance() returns.
	 */
	public GGodSdkImp() {
		imp = this;
	}

	@Override
	public void login(Activity activity, boolean isLandScape, CallBack cb) {
		m_activity = activity;
		loginCallback = cb;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.FUNCTION_CODE, Constants.FUNC_CODE_LOGIN);
		intent.putExtras(bundle);
		intent.setClass(activity, ContainerActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	public static GGodSdkImp instance() {
		return imp;
	}

	public CallBack getLoginCallback() {
		return loginCallback;
	}

	public PayCallBack getPayCallback() {
		return payCallBack;
	}

	@Override
	public void secondLogin(Activity activity, final String account,
			final String password, final String platformId, final String serverId,
			final SecondLoginCallBack slc) {

		// Stored before the request starts, so later order creation and fbEvents use these values
		// even if the login request fails.
		m_activity = activity;
		secondLoginCallBack = slc;
		
		mAccount = account;
		mPassword = password;
		mPlatformId = platformId;
		mServerId = serverId;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", account);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					String data = Util.Encrypt(json.toString());

					// The credentials are encrypted by Util.Encrypt and placed in the query string
					// as returned.
					String path = Constants.SERVER_URL + "Login?GameID=" + Constants.GAME_ID
							+ "&ServerNo=" + serverId + "&Data=" + data + "&EquipmentType=1"
							+"&APKID="+Constants.APK_ID;
					
					String res = WebApi.doGet(path);
					Log.d("kxd", "path = "+path);
					// A "failed" reply from WebApi.doGet is treated the same as null; in that case
					// slc.fail runs on this worker thread, not through handler.
					if (res != null && !res.equals("failed")) {
						Message message = new Message();
						message.what = 1;
						message.obj = res;
						handler.sendMessage(message);
					} else {
						slc.fail("response is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void startGooglePay(Activity activity,
			final String googleSku, final double price, final String serverId,
			String extendInfo, final PayCallBack cb) {
		m_activity = activity;
		sku = googleSku;
		mPrice = price;
		payCallBack = cb;
		mServerId = serverId;
		// IabHelper is created once and reused. Its setup is asynchronous, so on the first call
		// the order is created only after setup finishes, whatever its result; later calls create
		// the order at once.
		if (mHelper == null) {
			mHelper = new IabHelper(activity, Constants.PUBLIC_KEY);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					iapIsOk = result.isSuccess();
					CreateOrderNum(googleSku, "GooglePlay");
				}
			});
		} else {
			CreateOrderNum(googleSku, "GooglePlay");
		}
	}

	/**
	 * Sends the order number, pay type, purchase contents and local IP to the server; handler case
	 * 2 decides success from the reply's StatusCode.
	 */
	private void GoToPay(final String Contents, final String payType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Constants.SERVER_URL + "GoToPay";

					Map<String, String> nvps = new HashMap<String, String>();
					nvps.put("OrderNo", mOrderNum);
					nvps.put("PayType", payType);
					nvps.put("Contents", Contents);
					nvps.put("IP", Uri.decode(Util.getLocalIpAddress()));

					String response = WebApi.doPost(url, nvps);
					Log.d("kxd", "GoToPay response = "+response);

					if (response == null) {
						payCallBack.fail("GoToPay failed");
					}else {
						Message message = new Message();
						message.obj = response;
						message.what = 2;
						handler.sendMessage(message);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	private void CreateOrderNum(final String sku, final String payType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Constants.SERVER_URL + "CreateOrder";
					// MD5 of GAME_KEY, account, platform id, sku, game id, server id, APK id and
					// GAME_IV joined in this order, so changing any value or the order changes the
					// Key. mAccount and mPlatformId come from an earlier secondLogin, a login
					// reply or startPay, and are empty strings otherwise.
					String key = md5(Constants.GAME_KEY + mAccount + mPlatformId + sku +
							Constants.GAME_ID + mServerId + Constants.APK_ID + Constants.GAME_IV);

					Map<String, String> nvps = new HashMap<String, String>();
					nvps.put("Account", mAccount);
					nvps.put("PlatformID", mPlatformId);
					nvps.put("Product", sku);
					nvps.put("GameID", Constants.GAME_ID);
					nvps.put("ServerNo", mServerId);
					nvps.put("IP", Uri.decode(Util.getLocalIpAddress()));
					nvps.put("Key", key);
					nvps.put("APKID", Constants.APK_ID);

					String response = WebApi.doPost(url, nvps);
					Log.d("kxd", "response = "+response);

					if (response == null) {
						payCallBack.fail("create order failed");
					}else{
						try {
							JSONObject res = new JSONObject(response);
							// Only "0000" stores the order number. For GooglePlay, message 3 makes
							// the purchase launch on the handler's thread; other pay types only
							// store the number.
							if(res.getString("StatusCode").equals("0000")){
								mOrderNum = res.getString("OrderNo");
								if(payType.equals("GooglePlay")){
									Message message = new Message();
									message.what = 3;
									handler.sendMessage(message);
								}
							} else {
								payCallBack.fail(response);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							payCallBack.fail("create order failed");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					payCallBack.fail("create order failed");
				}
			}
		}).start();
	}

	/**
	 * Each of the 16 digest bytes becomes two lowercase hex digits, high nibble first, and the
	 * result is upper-cased. For byte 0xA3 (-93), >>> 4 on the promoted int gives 0x0FFFFFFA, &
	 * 0xf gives 0xA, so 'a', and the low nibble 3 gives '3', so "A3" in the 32-character result.
	 */
	private String md5(String source){
		String s = null;
		char hexDigits[] = { // used to convert to hex chars
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
				'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source.getBytes());
			byte tmp[] = md.digest(); // MD5
			char str[] = new char[16 * 2]; // two hex chars per byte
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s.toUpperCase();
	}

	/**
	 * mHelper is null until startGooglePay first runs, so billing results before that are not
	 * forwarded.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
		if (mHelper != null)
			mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startPay(Activity activity,String AccountId,String ServerId, String PlatformId,
			String Password,double price, String mol_ProductId, String productName,PayCallBack cb) {

		// Only server, callback and account are stored here; all details and the pay-method list
		// go to the pay screen through the bundle.
		m_activity = activity;
		mServerId = ServerId;
		payCallBack = cb;
		mAccount = AccountId;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.FUNCTION_CODE, Constants.FUNC_CODE_PAY);
		bundle.putStringArray("ALLMETHODS", payMethodsList);
		bundle.putString("ACCOUNTID", AccountId);
		bundle.putString("SERVERID", ServerId);
		bundle.putString("PLATFORMID", PlatformId);
		bundle.putString("PASSWORD", Password);
		bundle.putDouble("PRICE", price);
		bundle.putString("PRODUCT_ID", mol_ProductId);
		bundle.putString("PRODUCT_NAME", productName);

		intent.putExtras(bundle);
		intent.setClass(activity, ContainerActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void setPayMethod(String[] sMethodCode) {
		// An empty array keeps the previous list and shows a "no methods" Toast.
		if(sMethodCode.length > 0){
			payMethodsList = sMethodCode;
		}else{
			Toast.makeText(m_activity, "no methods", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void fbEvents(Activity activity, String shareTitle,
			String shareContentDescription, String shareUrl, String likeUrl, String inviteMsg, String inviteTitle) {
		m_activity = activity;

		// The account, password, platform id and server id are those stored by earlier login or
		// pay calls, or empty strings if none ran.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.FUNCTION_CODE, Constants.FUNC_CODE_FBEVENTS);
		bundle.putString("SERVERID", mServerId);
		bundle.putString("ACCOUNTID", mAccount);
		bundle.putString("PASSWORD", mPassword);
		bundle.putString("PLATFORMID", mPlatformId);
		bundle.putString("FB_SHARE_TITLE", shareTitle);
		bundle.putString("FB_SHARE_DESC", shareContentDescription);
		bundle.putString("FB_SHARE_URL", shareUrl);
		bundle.putString("FB_LIKE_URL", likeUrl);
		bundle.putString("FB_INVITE_MSG", inviteMsg);
		bundle.putString("FB_INVITE_TITLE", inviteTitle);
		intent.putExtras(bundle);
		intent.setClass(activity, ContainerActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}
}
