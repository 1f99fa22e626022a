/*
 * Runs one GET request off the main thread, then acts on the JSON reply on the main thread while a
 * blocking progress dialog is shown. The reply must carry StatusCode, Account, Password and
 * Message, and "0000" means success. Depending on type, a reply either stores credentials and
 * finishes the activity, or starts a follow-up Ansy: a create-member request on failure of type 3,
 * or a login request on success of type 2 or 4. Chained tasks share the same ContainerActivity and
 * SharedPreferences file.
 */
package com.welveren.post;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.view.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Ansy extends AsyncTask<Void, Void, String> {
	CallBack callback;
	ProgressDialog progressDialog;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String path;
	ContainerActivity context;
	/**
	 * Branch selector read in onPostExecute. 1 stores credentials and finishes, 3 falls back to
	 * account creation on failure, 4 re-logs in with PLATFORM_F, and any other value re-logs in
	 * with PLATFORM_N.
	 */
	int type = 1;
	String fUserId = "";

	@SuppressLint("CommitPrefEdits")
	public Ansy(ContainerActivity context, String path, CallBack callback,
			int type, String fUserId) {
		// Mode 0 is Context.MODE_PRIVATE, and every Ansy writes to the same "name" file.
		sp = context.getSharedPreferences("name", 0);
		editor = sp.edit();
		this.path = path;
		this.callback = callback;
		this.context = context;
		this.type = type;
		this.fUserId = fUserId;

		if (this.context != null) {
			// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(this.context, "Loading...",
					"Please wait...", true, false);
		}
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// WebApi.doGet returns "failed" on a non-200 or an error, and that text is not JSON.
		return WebApi.doGet(path);
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null)
			progressDialog.dismiss();

		// A "failed" reply reaches the JSONObject constructor, which throws, so only a stack trace
		// is printed.
		if (result != null && result.length() > 0) {
			try {
				Log.d("kxd", "result length = " + result.length());

				JSONObject res = new JSONObject(result);
				// getString throws if any of the four keys is absent, even on failure replies that
				// only need Message.
				String status = res.getString("StatusCode");
				String account = res.getString("Account");
				String password = res.getString("Password");
				String message = res.getString("Message");

				if (status.equals("0000")) {
					if (!account.equals("")
							&& account.length() > 0 && type == 1) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("username", account);
							obj.put("password", password);
							obj.put("logintime", System.currentTimeMillis());
							// Keyed by account, so logging in again with the same account
							// overwrites the earlier entry.
							editor.putString(account, obj.toString());
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					if (type != 1 && type != 3) {
						JSONObject json = new JSONObject();
						json.put("Account", account);
						json.put("Password", password);
						if (type == 4) {
							json.put("PlatformID", Constants.PLATFORM_F);
							// Overwrites the Account put above, so type 4 sends the password value
							// in both fields.
							json.put("Account", password);
						} else {
							json.put("PlatformID", Constants.PLATFORM_N);
						}

						String data = Util.Encrypt(json.toString());
						String path2 = Constants.SERVER_URL + "Login?GameID="
								+ Constants.GAME_ID + "&ServerNo=ZZZZ&Data="
								+ data + "&EquipmentType=1&IP=";
						String ip = Util.getLocalIpAddress();
						if (ip != null)
							path2 += ip;
						// Type 1 makes the chained task store credentials and finish the activity
						// when it succeeds.
						new Ansy(context, path2, GGodSdkImp.instance()
								.getLoginCallback(), 1, "")
								.execute();
					} else {
						context.setResult(200);
						context.finish();
						callback.result(result);
					}
				} else {
					if (type == 3) {
						JSONObject json = new JSONObject();
						// For example, account "a" and fUserId "7" give "a;7".
						json.put("Account", account + ";" + fUserId);
						json.put("Password", password);
						json.put("PlatformID", Constants.PLATFORM_F);

						String data = Util.Encrypt(json.toString());
						String path2 = Constants.SERVER_URL + "CreateMember?GameID="
								+ Constants.GAME_ID + "&Data=" + data;
						// Chained as type 4, so a successful creation then triggers a PLATFORM_F
						// login.
						new Ansy(context, path2, GGodSdkImp.instance()
								.getLoginCallback(), 4, "")
								.execute();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}
}
