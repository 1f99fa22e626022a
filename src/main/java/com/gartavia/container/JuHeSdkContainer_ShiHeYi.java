/*
 * Connects the JuHe container interface to LittleSDK for init, login, lifecycle calls and role
 * login, and to the Google billing helper for payments. Login goes out through LittleSDK.login
 * with this object as the CallBack, and the answer returns in result(String), which parses the
 * account JSON and reports a ChannelUserInfo. A payment sets up IabHelper, queries inventory, then
 * either consumes a leftover purchase or starts a new purchase flow. After a successful consume it
 * posts the base64 receipt to the payment server and reports success. doChannelInit must run
 * first, because it sets the activity that every later call uses.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.interfaces.SecondLoginCallBack;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.welveren.post.CallBack;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSdkContainer_ShiHeYi  implements IContainer,CallBack{

	/**
	 * Set only by doChannelInit; login, pay, lifecycle forwarding and resource lookup all read it.
	 */
	private Activity activity;
	private String accesstoken_ShiHeYi;
	private String userid_ShiHeYi;
	private boolean isLandScape = false;
	/**
	 * These fields are filled from the login result JSON in result(String); AccountName, Password
	 * and PlatformID are reused later for the role-login call in doChannelSubmitGameData.
	 */
	private String user_id = "";
	private String Account = "";
	private String PlatformID="";
	private String apkId="";
	private String Password="";
	private String Token="";
	private String AccountName="";
	private String Json="";
	/**
	 * Per-payment state written by doChannelPay and read later by the asynchronous billing
	 * listeners; a new pay call overwrites the values of the previous one.
	 */
	private String sku = "";
	private String orderNum = "";
	private String productPrice = "";
	/**
	 * Stored by doChannelLogin and answered later in result(String).
	 */
	private OnChannelLoginCallback lcb;
	/**
	 * A new helper is created on each doChannelPay; it stays null until the first payment, which
	 * onActivityResult checks before forwarding results.
	 */
	private IabHelper mHelper;
	private JuHeGameData gameData;
	
	@Override
	public String getChannelSdkVersion() {
		return "1.0.0";
	}

	@Override
	public void doChannelInit(Activity activity, OnInitCallBack icb) {
		this.activity = activity;
		
		Log.d("kxd", "do ShiHeYi init");
		
		// Any value other than exactly "false" selects landscape, and the flag is then passed to
		// LittleSDK.login.
		String orientation = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(),"juhe_config.xml","JuHe_Landscape");
		if(orientation.equals("false"))
		{
			isLandScape = false;
		}
		else
		{
			isLandScape = true;
		}
		
		LittleSDK.init(activity,false);	
		
		// Success is reported straight after LittleSDK.init and carries no data of its own.
		icb.onInitSuccess(null);
		
	}
	
	private OnPayCallBack pcb;
	private String google_Pay_Token;

	@Override
	public void doChannelLogin(OnChannelLoginCallback lcb) {
		this.lcb = lcb;
		
		Log.d("kxd", "do ShiHeYi login");
		
		// Because this object is passed as the CallBack, the login outcome arrives in
		// result(String).
		LittleSDK.login(activity,isLandScape,this);
	}

	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
	}

	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do ShiHeYi logout");
		// Success is reported at once, without any LittleSDK call.
		logoutcb.onLogoutSuccess("channel ShiHeYisdk logout");
	}

	@Override
	public void doChannelShowGameCenter() {}

	/**
	 * Request code given to launchPurchaseFlow; the helper matches it when onActivityResult
	 * forwards results.
	 */
	private static final int RC_REQUEST = 10001;
	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do ShiHeYi ShowFloat");
	}
	
	public void doChannelShowFloat(Activity activity) {
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd", "do ShiHeYi HideFloat");
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo,OnPayCallBack pcb) 
	{
		Log.d("kxd", "do ShiHeYi Pay");
		
		// Kept in fields because the billing listeners run later and read them instead of the
		// arguments.
		sku = payInfo.getProductId();
		orderNum = payInfo.getJuHeOrderId();
		productPrice = payInfo.getProductPrice();
		this.pcb = pcb;
		
		// Looks up the string resource named google_public_key by name at runtime and gives it to
		// IabHelper as its public key.
		String google_public_key = activity.getResources().getString(activity.getResources().getIdentifier("google_public_key", "string", activity.getPackageName()));
		Log.d("kxd", "google_public_key = " + google_public_key);
		
		mHelper = new IabHelper(activity, google_public_key);
		mHelper.enableDebugLogging(true);
		// Setup runs asynchronously. On success it queries owned items and continues in
		// mGotInventoryListener; on failure it only logs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d("kxd", "1 ==== ");
				if (!result.isSuccess()) {
					// Handle failure
					Log.d("kxd", "2 ==== ");
				} else {
					try {
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Runs after setup. A failed query or an empty sku ends the flow here without calling pcb.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("kxd", "3 ==== ");
			if (result.isFailure()) {
			} else {
				Log.d("kxd", "4 ==== ");
				
				// an unconsumed purchase of this product is consumed first, otherwise a new purchase is started
				if (!sku.equals("")) {
					Log.d("kxd", "5 ==== ");
					Purchase pendingPurchase = inventory.getPurchase(sku);
					if (pendingPurchase != null) {
						try {
							Log.d("kxd", "6 ==== ");
							mHelper.consumeAsync(pendingPurchase, mConsumeFinishedListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					} else {
						Log.d("kxd", "7 ==== ");
						try {
							Log.d("kxd", "sku = " + sku);
							Log.d("kxd", "orderNum = " + orderNum);
							// orderNum is passed as the developer payload, which
							// purchase.getDeveloperPayload() later returns.
							mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST,
									mPurchaseFinishedListener, orderNum);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	/**
	 * Failure codes: -3 means the flow failed, -4 means the payload check rejected the purchase,
	 * and -5 means the purchased sku differs from the requested one. A matching purchase is
	 * consumed before success is reported.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("kxd", "8 ==== ");
			
			if (result.isFailure()) {
				pcb.onPayFailed("-3", "channel ShiHeYisdk pay failed", "");
				return;
			}

			else if (!verifyDeveloperPayload(purchase)) {
				pcb.onPayFailed("-4", "channel ShiHeYisdk pay failed", "");
				return;
			}

			if (purchase.getSku().equals(sku)) {
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			} else {
				pcb.onPayFailed("-5", "channel ShiHeYisdk pay failed", "");
			}
		}
	};

	/**
	 * Reached after a new purchase and also after a leftover purchase is consumed; in both cases
	 * the server notification carries the current orderNum and sku.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {

				// getBytes and new String with "UTF-8" declare UnsupportedEncodingException, so
				// they need this try.
				try{
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_revenue", productPrice);
					eventValue.put("af_content_type", "category_a");
					eventValue.put("af_content_id", orderNum);
					eventValue.put("af_currency", "USD");
					

					Log.d("kxd", "google_Pay_Token = " + google_Pay_Token);
					// Base64 of the UTF-8 bytes of the purchase's original JSON; NO_WRAP keeps
					// line breaks out of the form body.
					google_Pay_Token = new String(
							Base64.encode(purchase.getOriginalJson().getBytes("UTF-8"),Base64.NO_WRAP), "UTF-8");

					// Form body built by concatenation. For example, orderNum A1 and sku gem1 give
					// OrderNo=A1&PackageName=<package>&ProductID=gem1&JsonFromGoogle=<base64>.
					String param_google = "OrderNo=" + orderNum
							+ "&PackageName="
							+ activity.getPackageName() + "&ProductID=" + sku
							+ "&JsonFromGoogle=" + google_Pay_Token;


					JuHeWebAction.getInstance().doPostAction(
							"https://sdk.payments.example/Wap/Google/notify",
							param_google, new JuHeWebResult() {

								@Override
								public void result(String res) {
									// If no failure is reported, it equals to
									// successful payment
									// therefore, the value of verify error(not
									// success) returned
									// from the server no need be dealt with.
									Log.w("kxd",
											"tenfold gooogle notify : " + res);
									pcb.onPaySuccess("google pay success");
								}
							});
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				// -6 means the consume step itself failed.
				pcb.onPayFailed("-6", "channel ShiHeYisdk pay failed", "");
			}
		}
	};

	// the payload is only logged; every purchase is accepted
	private boolean verifyDeveloperPayload(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();

		Log.e("kxd", "verifyDeveloperPayload." + payload);
		return true;
	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) 
	{
		Log.d("kxd", "do ShiHeYi SubmitGameData " + dataType);
		this.gameData = gameData;
		
		// Only role login calls LittleSDK; role creation and level-up have empty branches, and
		// other types are only logged and stored.
		if(dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE))
		{
		}
		else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP))
		{
			
		}
		else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN))
		{
			
			// Reuses the credentials stored by result(String), so a channel login must come first,
			// or else empty strings are sent. The outcome is only logged.
			LittleSDK.secondLogin(activity, AccountName, Password,PlatformID+"",gameData.getServerId(),new SecondLoginCallBack(){

				@Override
				public void success(String result) {
					Log.d("kxd","secondLoginCallback  result = " + result);
				}

				@Override
				public void fail(String result) {
				}
				
			});
		}
	}

	@Override
	public void doChannelAppExit(final OnAppExitCallBack exit) {}

	@Override
	public void onBackPressed() {}

	@Override
	public void onDestroy() {}
	@Override
	public void onNewIntent(Intent intent) {}

	@Override
	public void onPause() 
	{		
		// Pause and resume are forwarded to LittleSDK with the activity from init.
		LittleSDK.onPause(activity);
	}

	@Override
	public void onRestart() {}

	@Override
	public void onResume() {

		LittleSDK.onResume(activity);
	}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// LittleSDK receives every activity result first; the billing helper also receives it once
		// a payment has created mHelper.
		LittleSDK.onresult(requestCode, resultCode, data);
		
		Log.d("kxd", "container onActivityResult");		
		if(mHelper != null){
			Log.d("kxd", "container onActivityResult  1");
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d("kxd", "mHelper onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);			
			}
			else 
			{
				Log.d("kxd", "container onActivityResult  3");
			}
		}
		else
		{
			Log.d("kxd", "container onActivityResult  2");
		}
	}

	/**
	 * LittleSDK.login calls this as its CallBack. A null or empty result fails with -3. Otherwise
	 * all eight keys must be present, because getString throws on a missing one, and any
	 * JSONException also fails with -3.
	 */
	@Override
	public void result(String result) 
	{
		if(result==null||result.length()<=0){
            lcb.onLoginFailed("-3", "channel ShiHeYisdk login failed", "-3");
            return;
        }else{
            // the login result is a JSON object carrying the channel account data
            try {
                JSONObject obj=new JSONObject(result);
                user_id=obj.getString("user_id");
                Account=obj.getString("Account");
                PlatformID=obj.getString("PlatformID");
                apkId=obj.getString("apkId");
                Password=obj.getString("Password");
                Token=obj.getString("Token");
                AccountName=obj.getString("AccountName");
                Json=obj.getString("Json");
                Log.d("kxd","user_id = " + user_id);
                Log.d("kxd","Account = " + Account);
                Log.d("kxd","PlatformID = " + PlatformID);
                Log.d("kxd","apkId = " + apkId);
                Log.d("kxd","AccountName = " + AccountName);
                
                ChannelUserInfo userInfo = new ChannelUserInfo();
                // The device id slot holds the fixed label "ShiHeYisdk", the token is the nested
                // Json string, and user_id fills both the user id and the user name.
                userInfo.setChannel_deviceid("ShiHeYisdk");
                userInfo.setChannel_token(Json);
                userInfo.setChannel_userid(user_id);
                userInfo.setChannel_username(user_id);
                lcb.onLoginSuccess(userInfo);
                
            } catch (JSONException e) {
                e.printStackTrace();
                lcb.onLoginFailed("-3", "channel ShiHeYisdk login failed", "-3");
            }
        }
	}
}
