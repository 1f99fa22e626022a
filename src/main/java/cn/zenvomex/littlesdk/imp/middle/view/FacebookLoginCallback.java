/*
 * Handles the outcome of a Facebook login and turns it into a login on the game server. On success
 * it asks the Graph API for the user's token_for_business and id, showing a progress dialog while
 * it waits. It then calls the server's Login endpoint on a worker thread, and the reply reaches
 * handler as message 1. On success handler builds the payload for the SDK login callback and
 * finishes the activity with result 200. Otherwise it registers the account through CreateMember
 * (message 2) and, if that succeeds, logs in again. token_for_business, fbid and sAccountName are
 * shared by the Graph callback, the worker threads and handler.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.welveren.post.WebApi;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
	private ContainerActivity _context = null;
	private AccessToken accessToken = null;
	private String sAccountName;

	/**
	 * If the context is null, no progress dialog is shown in onSuccess.
	 */
	protected FacebookLoginCallback(ContainerActivity context) {
		_context = context;
	}

	/**
	 * Cancel and error are ignored, so the screen is left as it is.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(FacebookException exception) {

	}

	private ProgressDialog progressDialog;
	private String token_for_business, fbid;
	@Override
	public void onSuccess(LoginResult loginResult) {
		accessToken = loginResult.getAccessToken();
		GraphRequest request = GraphRequest.newMeRequest(accessToken,
		        new GraphRequest.GraphJSONObjectCallback() {
		    @Override
		    public void onCompleted(JSONObject user, GraphResponse response) {
		    	// The null check covers a reply that arrives before progressDialog is assigned,
		    	// since the dialog is created only after executeAsync is called.
		    	if (progressDialog != null)
		    		progressDialog.dismiss();
		        if (null != user) {
		        	try {
		        		token_for_business = user
                                .getString("token_for_business");
		        		fbid = user.getString("id");
		        		// The first login uses token_for_business as both the account and the
		        		// password.
		        		doLoginAfterFB(token_for_business,token_for_business,""+Constants.PLATFORM_F);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    }
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "token_for_business, first_name, last_name");
		request.setParameters(parameters);
		request.executeAsync();
		
		if (_context != null) {
			// The dialog is indeterminate and cannot be cancelled by the user.
			progressDialog = ProgressDialog.show(_context, "Loading...",
					"Please wait...", true,false);
		} 
	}

	private void doLoginAfterFB(final String account, final String password, final String platformId) {
		new Thread(new Runnable() {
			public void run() {
				// Records the account name for the callback payload. It is written on the worker
				// thread and read later in handler.
				sAccountName = account;
				try {
					JSONObject json = new JSONObject();
					json.put("Account", account);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					String data = Util.Encrypt(json.toString());
					// ServerNo and EquipmentType are fixed values. The device's local IP address
					// and the APK id are added to the query string.
					String path = Constants.SERVER_URL + "Login?GameID="
							+ Constants.GAME_ID + "&ServerNo=ZZZZ" + "&Data=" + data
							+ "&EquipmentType=1&IP=" + Util.getLocalIpAddress()
							+ "&APKID=" + Constants.APK_ID;
					String response = WebApi.doGet(path);
					Message message = new Message();
					message.what = 1;
					message.obj = response;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	

	/**
	 * Message 1 carries a Login reply and message 2 a CreateMember reply; both are built by the
	 * worker threads in this class.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {

					JSONObject res = new JSONObject(msg.obj.toString());
					if (res.getString("StatusCode").equals("0000")) {
						// Joins the account and platform, e.g. Account "abc" with PlatformID "3"
						// gives "abc_3".
						String user_id = res.getString("Account")
								+ "_" + res.getString("PlatformID");
						JSONObject callbackObj = new JSONObject();
						callbackObj.put("user_id", user_id);
						callbackObj.put("Account", res.getString("Account"));
						callbackObj.put("PlatformID", res.getString("PlatformID"));
						callbackObj.put("apkId", Constants.APK_ID);
						callbackObj.put("Password", res.getString("Password"));
						callbackObj.put("Token", res.getString("Token"));
						callbackObj.put("AccountName", sAccountName);
						// Passes the whole raw reply to the callback, Base64-encoded with the
						// DEFAULT flags.
						callbackObj.put("Json", Base64.encodeToString(msg.obj.toString().getBytes(), Base64.DEFAULT));
						GGodSdkImp.instance().getLoginCallback()
						.result(callbackObj.toString());
						_context.setResult(200);
						_context.finish();
					} else {
						// login failed: register the Facebook account, then log in again
						String acc = token_for_business + ";" + fbid;
						// The new account joins the token and the Facebook id with ";", e.g. "t"
						// and "9" give "t;9", while the password is the token alone.
						registerAccountCalreVel(acc, token_for_business, "" + Constants.PLATFORM_F);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject res = new JSONObject(msg.obj.toString());
					if (res.getString("StatusCode").equals("0000")) {
						// After registering, this logs in with the token as the account and the
						// password and PlatformID returned by the server. A reply other than
						// "0000" or a parse error ends the flow with no further action.
						doLoginAfterFB(token_for_business, res.getString("Password"), res.getString("PlatformID"));
					} 
				} catch (Exception e) {

				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the encrypted Account, Password and PlatformID to CreateMember on a worker thread and
	 * posts the reply as message 2.
	 */
	private void registerAccountCalreVel(final String account, final String password, final String platformId) {

		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", account);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL
							+ "CreateMember?GameID=" + Constants.GAME_ID
							+ "&Data=" + data;
					String response = WebApi.doGet(path);
					Message message = new Message();
					message.what = 2;
					message.obj = response;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
