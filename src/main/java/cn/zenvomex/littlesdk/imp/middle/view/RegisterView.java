/*
 * Drives an account registration screen: on construction it inflates a layout by resource name,
 * wires the input fields and buttons, and at once fetches a server-suggested account and password
 * to prefill the form. Network calls run on plain background threads and post their raw response
 * strings to a Handler, which handles them on the UI thread by message code 1 (suggested account),
 * 2 (registration) or 3 (login). A successful registration saves the credentials and a screenshot
 * of the screen, then chains into a login request. A successful login passes a JSON summary to the
 * SDK's login callback and finishes the activity with result 200, while the back button finishes
 * it with 100. One loading dialog spans each request chain.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class RegisterView implements IContainerView {

	/**
	 * Host activity, used for resources, views, toasts, preferences and finishing the screen.
	 */
	private ContainerActivity activity;

	/**
	 * Created lazily by showProgressBar and reused for every request.
	 */
	private LoadingDialog loadingDialog = null;

	private EditText username;

	private EditText password;

	/**
	 * Password confirmation field; its text must equal the password field before registration
	 * proceeds.
	 */
	private EditText second;

	private String sAccount;

	/**
	 * Views are looked up by resource name instead of generated ids, so the layout and id names
	 * used here must exist in the host app's resources.
	 */
	public RegisterView(ContainerActivity activity, Bundle bundle) {
		this.activity = activity;
		activity.setContentView(activity.getResources().getIdentifier(
				"zenvomex_register_land", "layout", activity.getPackageName()));
		
		username = (EditText) activity.findViewById(activity.getResources()
				.getIdentifier("register_edit_user", "id",
								activity.getPackageName()));
		// The IME Next action moves focus from username to password, and from password to
		// confirmation; only that action is consumed.
		username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					password.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		
		password = (EditText) activity.findViewById(activity.getResources()
				.getIdentifier("register_edit_pwd", "id",
								activity.getPackageName()));
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					second.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		
		// Assigned after the password listener is set, which works because that listener reads the
		// field only when the user later presses Next.
		second = (EditText) activity.findViewById(activity.getResources()
				.getIdentifier("register_edit_second", "id",
								activity.getPackageName()));
		
		// Starts the suggested-account request; handler is a field initializer, so it already
		// exists when this runs.
		getRandomAccount();

		Button register = (Button) activity.findViewById(activity
				.getResources().getIdentifier("register", "id",
						activity.getPackageName()));
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is toasted: empty username, empty
				// password, mismatched confirmation, username or password length outside 6-20,
				// then the pattern in Util.matches. For example "abc" with matching passwords
				// fails the length check and never reaches the pattern.
				final String username_input = username.getText().toString();
				String password_input = password.getText().toString();
				String secondpassword_input = second.getText().toString();

				if (username_input.length() == 0) {
					Toast.makeText(activity,
							"賬號不能為空",
							Toast.LENGTH_SHORT).show();
				} else if (password_input.length() == 0) {
					Toast.makeText(activity,
							"密碼不能為空", Toast.LENGTH_SHORT).show();
				} else if (!password_input.equals(secondpassword_input)) {
					Toast.makeText(activity,
							"確認密碼與密碼不一致", Toast.LENGTH_SHORT)
							.show();
				} else if (username_input.length() < 6
						|| username_input.length() > 20) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									activity.getResources().getIdentifier(
											"zenvomex_username_length_too_short",
											"string",
											activity.getPackageName())),
							Toast.LENGTH_SHORT).show();
				} else if (password_input.length() < 6
						|| password_input.length() > 20) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									activity.getResources().getIdentifier(
											"zenvomex_password_length_too_short",
											"string",
											activity.getPackageName())),
							Toast.LENGTH_SHORT).show();
				} else if (!Util.matches(username_input)
						|| !Util.matches(password_input)) {
					Toast.makeText(activity,
							"帳號密碼必須為6-20為數字或字母",
							Toast.LENGTH_SHORT).show();
				} else {
					// startRegister re-reads the fields itself instead of taking the values
					// validated here.
					startRegister();
				}

			}
		});

		Button back = (Button) activity.findViewById(activity.getResources()
				.getIdentifier("back", "id", activity.getPackageName()));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result 100 distinguishes leaving via back from the 200 set after a successful
				// login.
				activity.setResult(100);
				activity.finish();
			}
		});

	}

	/**
	 * 开始注册
	 */
	private void startRegister() {
		// The dialog stays up across registration and the following login; the handler hides it on
		// registration failure or when the login reply arrives.
		showProgressBar();
		// The platform constant is converted to a string so it can go into the JSON payload.
		registerAccountCalreVel(username.getText().toString(), password.getText()
				.toString(), Constants.PLATFORM_N + "");
	}

	/**
	 * Returning false here and in onBackPressed reports the event as not handled by this view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Bound to the looper of the thread that built this view, the UI thread since the constructor
	 * calls setContentView, so views, toasts and the dialog can be touched here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				setRandomAccount(msg); // 随机账号
				break;
			case 2:
				/*
				 * 注册返回
				 */
				try {
					// Only StatusCode "0000" counts as success; the account, password and platform
					// id used afterwards come from the server reply, not from the form.
					JSONObject res = new JSONObject(msg.obj.toString());
					String StatusCode = res.getString("StatusCode");
					if (StatusCode.equals("0000")) {
						// 保存账号密码
						saveAccount(res.getString("Account"),
								res.getString("Password"),
								res.getString("PlatformID"));
						doLogin(res.getString("Account"),
								res.getString("Password"),
								res.getString("PlatformID"));
					} else {
						hideProgressBar();
					}
					// The server's Message text is toasted on both success and failure; a reply
					// lacking any required key throws JSONException and only hides the dialog.
					Toast.makeText(activity, res.getString("Message"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgressBar();
				}

				break;
			case 3:
				/*
				 * 登录返回
				 */
				hideProgressBar();
				try {
					JSONObject res = new JSONObject(msg.obj.toString());
					// user_id joins account and platform id with an underscore, e.g. Account
					// "player01" and PlatformID "3" give "player01_3".
					String user_id = res.getString("Account") + "_"
							+ res.getString("PlatformID");
					JSONObject callbackObj = new JSONObject();
					callbackObj.put("user_id", user_id);
					callbackObj.put("Account", res.getString("Account"));
					callbackObj.put("PlatformID", res.getString("PlatformID"));
					callbackObj.put("apkId", Constants.APK_ID);
					callbackObj.put("Password", res.getString("Password"));
					callbackObj.put("Token", res.getString("Token"));
					// AccountName comes from the username field, while Account comes from the
					// login reply.
					callbackObj.put("AccountName", username.getText()
							.toString());
					// The full raw login reply is passed along Base64-encoded under Json.
					callbackObj.put("Json", getBase64(msg.obj.toString()));
					GGodSdkImp.instance().getLoginCallback()
							.result(callbackObj.toString());
					activity.setResult(200);
					activity.finish();
				} catch (JSONException e) {
					// On a malformed reply the activity stays open and no callback is made; the
					// dialog is already hidden.
					e.printStackTrace();
				}

				break;
			}
		}
	};

	/**
	 * Encodes the UTF-8 bytes as single-line Base64 (NO_WRAP adds no line breaks); null input
	 * skips encoding.
	 */
	public static String getBase64(String str) {
		String result = "";
		if (str != null) {
			try {
				result = new String(Base64.encode(str.getBytes("UTF-8"),
						Base64.NO_WRAP), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取随机账号
	 */
	private void getRandomAccount() {
		showProgressBar();
		// The GET runs off the UI thread; only the handler touches views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String requestURL = Constants.SERVER_URL + "RandomMember";
				String response = WebApi.doGet(requestURL);

				Message message = new Message();
				// Code 1 routes the reply to setRandomAccount, which ignores a null response.
				message.what = 1;
				message.obj = response;
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param password
	 * @param platformId
	 */
	private void registerAccountCalreVel(final String account,
			final String password, final String platformId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject regJson = new JSONObject();
					regJson.put("Account", account);
					regJson.put("Password", password);
					regJson.put("PlatformID", platformId);

					// 加密
					String data = Util.Encrypt(regJson.toString());
					String requestURL = Constants.SERVER_URL
							+ "CreateMember?GameID=" + Constants.GAME_ID
							+ "&Data=" + data;
					String response = WebApi.doGet(requestURL);

					Message message = new Message();
					// Code 2 routes the reply to the registration branch of the handler.
					message.what = 2;
					message.obj = response;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 设置随机账号
	 * 
	 * @param msg
	 */
	private void setRandomAccount(Message msg) {

		hideProgressBar();

		String response = (String) msg.obj;

		if (response != null) {

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				String account = jsonObject.getString("Account");
				String pass = jsonObject.getString("Password");
				if (username != null && password != null && second != null) {
					username.setText(account);
					password.setText(pass);
					// Both password fields get the same value so a prefilled form passes the
					// confirmation check.
					second.setText(pass);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 保存密码
	 * 
	 * @param account
	 * @param password
	 * @param platformId
	 */
	private void saveAccount(String account, String password, String platformId) {
		// Captures the screen while the filled-in form is still showing, before the credentials
		// are stored.
		screenShot();

		// 获取shared preferences
		SharedPreferences sp = activity.getSharedPreferences("name", 0);
		// Entries in private-mode file "name" are keyed by account, so registering the same
		// account again overwrites its entry.
		SharedPreferences.Editor e = sp.edit();

		JSONObject obj = new JSONObject();
		try {
			obj.put("username", account);// 用户名
			obj.put("password", password);// 用户密码
			obj.put("logintime", System.currentTimeMillis());// 最后一次登录时间

			e.putString(account, obj.toString());
			// commit writes synchronously on the UI thread.
			e.commit();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void screenShot() {
		String SAVE_PIC_PATH;
		// Falls back to a fixed path when external storage is not reported as mounted.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			SAVE_PIC_PATH = Environment
					.getExternalStorageDirectory().getAbsolutePath();
		} else {
			SAVE_PIC_PATH = "/mnt/sdcard";
		}
		String SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera";

		// Enabling the decor view's drawing cache makes getDrawingCache return a bitmap of the
		// whole window.
		activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
		Bitmap mScreenBitmap = activity.getWindow().getDecorView()
				.getDrawingCache();

		String sdCardDir = SAVE_REAL_PATH;

		File folder = new File(sdCardDir);
		// mkdirs also creates any missing parent directories.
		if (!folder.exists())
			folder.mkdirs();

		// Millisecond timestamps give each capture its own file name.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(sdCardDir, fileName);

		// The stream is closed by try-with-resources; any error while writing is caught and
		// logged.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			mScreenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Let the media scanner pick up the saved screenshot
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scan broadcast is sent even if writing failed, so the gallery can list the new file.
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		activity.sendBroadcast(intent);

	}

	private void doLogin(final String account, final String password,
			final String platformId) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				sAccount = account;
				/**
				 * 登录
				 */
				try {
					JSONObject regJson = new JSONObject();
					regJson.put("Account", account);
					regJson.put("Password", password);
					regJson.put("PlatformID", platformId);

					// 加密
					String data = Util.Encrypt(regJson.toString());
					// The encrypted Data parameter is sent with fixed ServerNo and EquipmentType
					// values, the device's first non-loopback address and the APK id.
					String requestURL = Constants.SERVER_URL + "Login?GameID="
							+ Constants.GAME_ID + "&ServerNo=ZZZZ" + "&Data="
							+ data + "&EquipmentType=1" + "&IP="
							+ Util.getLocalIpAddress() + "&APKID="
							+ Constants.APK_ID;

					String response = WebApi.doGet(requestURL);

					Message message = new Message();
					// Code 3 routes the reply to the login branch of the handler.
					message.what = 3;
					message.obj = response;
					handler.sendMessage(message);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showProgressBar() {
		// Created once and kept; the isShowing check stops a second show while a request chain is
		// running.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideProgressBar() {
		// Does nothing if the dialog was never created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
