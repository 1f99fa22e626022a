/*
 * Shows a password-change form inside a ContainerActivity and sends the change to the server. The
 * constructor loads the layout and widgets by resource name, fills the account field from the
 * bundle, and moves focus from field to field when the keyboard's "next" action is pressed. The
 * modify button checks the input on the UI thread, shows a loading dialog, and hands the request
 * to startModify. startModify makes the network call on a worker thread and posts the reply to
 * handler. handler hides the dialog and, on status "0000", finishes the activity with result 201;
 * the back button finishes it with result 100.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

import com.welveren.post.WebApi;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ChangePWDView implements IContainerView {
	
	private ContainerActivity activity;
	/**
	 * The listeners set up below read oldpwd, newpwd and newpwds, which are assigned later in the
	 * constructor; every field is in place before any key or click event can arrive.
	 */
	private EditText username, oldpwd, newpwd, newpwds;

	@SuppressLint("NewApi")
	public ChangePWDView(ContainerActivity activity, Bundle bundle) {
		this.activity = activity;
		// 设置ContainerActivity要呈现的layout布局文件
		activity.setContentView(activity.getResources().getIdentifier("zenvomex_changepwd",
				"layout", activity.getPackageName()));
		username = (EditText) activity.findViewById(activity.getResources().getIdentifier(
				"changepwd_edit_user", "id", activity.getPackageName()));
		// The bundle must not be null, because getString is called on it directly.
		String info = bundle.getString("Account");
		Log.d("kxd", "info = " + info);
		username.setText(info);
		// Only IME_ACTION_NEXT is consumed, by moving focus to the old-password field; any other
		// action returns false and gets the default handling.
		username.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					oldpwd.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		oldpwd = (EditText) activity.findViewById(activity.getResources().getIdentifier(
				"changepwd_edit_oldpwd", "id", activity.getPackageName()));
		oldpwd.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					newpwd.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		newpwd = (EditText) activity.findViewById(activity.getResources().getIdentifier(
				"changepwd_edit_newpwd", "id", activity.getPackageName()));
		newpwd.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					newpwds.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		newpwds = (EditText) activity.findViewById(activity.getResources().getIdentifier(
				"changepwd_edit_newpwds", "id", activity.getPackageName()));
		// 修改按钮
		Button modify = (Button) activity.findViewById(activity.getResources()
				.getIdentifier("modify", "id", activity.getPackageName()));
		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This local name hides the username field, so the field is reached through
				// ChangePWDView.this.
				final String username = ChangePWDView.this.username.getText().toString();
				final String oldpassword = oldpwd.getText().toString();
				final String newpassword = newpwd.getText().toString();
				String newpasswords = newpwds.getText().toString();
				// The checks run in a fixed order and the first one that fails shows its toast:
				// empty account, then any empty password field, then new and confirmation
				// differing, then account length. For example, "abc" with matching, filled
				// passwords passes the first three checks and fails the last, since 3 < 6.
				if (username.length() == 0) {
					Toast.makeText(activity, "\u8cec\u865f\u4e0d\u80fd\u70ba\u7a7a", Toast.LENGTH_SHORT).show();
					return;
				} else if (oldpassword.length() == 0 || newpassword.length() == 0
						|| newpasswords.length() == 0) {
					Toast.makeText(activity, "\u5bc6\u78bc\u4e0d\u80fd\u70ba\u7a7a", Toast.LENGTH_SHORT).show();
					return;
				} else if (!newpassword.equals(newpasswords)) {
					Toast.makeText(activity, "\u78ba\u8a8d\u5bc6\u78bc\u8207\u5bc6\u78bc\u4e0d\u58f9\u81f4", Toast.LENGTH_SHORT).show();
					return;
				} else if (username.length() < 6 || username.length() > 20) {
					Toast.makeText(activity, activity.getResources().getString(activity.getResources().getIdentifier(
							"zenvomex_username_length_too_short", "string", activity.getPackageName())),
							Toast.LENGTH_SHORT).show();
				} else {

					// The dialog stays up until handler processes the reply as message 1.
					showProgressBar();
					startModify(
							username,
							oldpassword,
							newpassword,
							Constants.PLATFORM_N + "");
				}
			}
		});
		// 返回按钮
		Button back = (Button) activity.findViewById(activity.getResources().getIdentifier(
				"back", "id", activity.getPackageName()));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 100 tells the caller that the user left without changing the
				// password.
				activity.setResult(100);
				activity.finish();
			}
		});

	}

	/**
	 * Builds a JSON object with Account, old Password, NewPassword and PlatformID, encrypts it
	 * with Util.Encrypt, and appends it as the Data parameter of the EditPassword GET request. The
	 * reply is posted as message 1 so that the UI work runs in handler. Only JSONException is
	 * caught here.
	 */
	private void startModify(final String account, final String oldpassword,
			final String newpassword, final String platformId) {

		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", account);
					json.put("Password", oldpassword);
					json.put("NewPassword", newpassword);
					json.put("PlatformID", platformId);
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL
							+ "EditPassword?GameID=" + Constants.GAME_ID + "&Data="
							+ data;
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
	 * Created on the first showProgressBar call and reused after that.
	 */
	private LoadingDialog loadingDialog = null;
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideProgressBar();
				try {
					JSONObject res = new JSONObject(msg.obj.toString());
					Log.d("kxd", "res = " + res);
					// A StatusCode of "0000" means success and sets result 201. The server's
					// Message text is shown as a toast in either case.
					if (res.getString("StatusCode").equals("0000")) {
						activity.setResult(201);
						activity.finish();
					} 
					Toast.makeText(activity, res.getString("Message"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 3:
				// Sets result 200, finishes the activity, and passes the message text to the login
				// callback held by GGodSdkImp.
				activity.setResult(200);
				activity.finish();
				GGodSdkImp.instance().getLoginCallback()
				.result(msg.obj.toString());

			default:
				break;
			}
		}
	};

	@Override
	public boolean onBackPressed() {
		// Both key hooks return false and do nothing else.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}



	/**
	 * Stores a JSON record with the username, the password and the login time in milliseconds in
	 * the private preferences file "name", keyed by the account. Saving the same account again
	 * overwrites its record, and commit writes it synchronously.
	 */
	private void saveAccount(String account, String password, String platformId) {
		SharedPreferences sp = activity.getSharedPreferences("name",
				ContainerActivity.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();

		JSONObject obj = new JSONObject();
		try {
			obj.put("username", account);
			obj.put("password", password);
			obj.put("logintime", System.currentTimeMillis());
			e.putString(account, obj.toString());
			e.commit();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}


	
	private void showProgressBar() {
		// The dialog is built once, and tapping outside it does not close it.
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		// The isShowing check stops show from being called on a dialog that is already visible.
		if(loadingDialog.isShowing() == false) {
			loadingDialog.show();
		}
	}

	private void hideProgressBar() {
		// Does nothing if no dialog has been created yet.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
