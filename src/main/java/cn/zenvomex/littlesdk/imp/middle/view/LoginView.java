/*
 * Runs a login screen inside a host activity. The constructor loads the layout and fills the
 * fields from the saved account with the newest login time. It wires buttons for password login,
 * for opening the register and change-password screens in a new ContainerActivity, for Facebook
 * login, and for an account picker. Password login calls doLogin, which sends a GET request on a
 * worker thread and posts the raw reply to handler as message 1. On status "0000", handler stores
 * the account in the "name" preferences, reports a JSON payload to the SDK login callback and
 * closes the activity. showLastUser reads those saved entries back into userList, which showUsers
 * offers in a dialog.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.data.UserInfo;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.welveren.post.WebApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class LoginView implements IContainerView {
	/**
	 * Host activity, also used as the Context for preferences, toasts, dialogs and started
	 * activities.
	 */
	private ContainerActivity activity;
	private EditText username, password;
	/**
	 * Preferences file "name", which saveAccount also writes: one entry per account name, whose
	 * value is a JSON string with username, password and logintime.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private CallbackManager callbackManager;
	private Button fbdenglu,changePwd;
	private Button kuaisuzhuce;
	private ImageView jiantou;
	private RelativeLayout pop;
	/**
	 * Stays null until showLastUser finds saved entries; showUsers does nothing while it is null.
	 */
	private List<UserInfo> userList = null; 
	/**
	 * Written by doLogin's worker thread and read by handler on reply, so the saved entry is keyed
	 * by the account as typed, not the one the server returns.
	 */
	private String sAccount;
	/**
	 * Created once by showProgressBar and reused for every later login.
	 */
	private LoadingDialog loadingDialog = null;
	
    // Most recent login first
    private class order  implements Comparator<UserInfo> {
        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            // Comparing rhs against lhs reverses the order: login times 500 and 900 sort as 900,
            // 500, so the newest login comes first.
            return Long.compare(rhs.getLogintime(), lhs.getLogintime());
        }
    };
    
    /**
     * Bound to the looper of the thread that builds LoginView, so the worker's reply in doLogin is
     * handled there and may touch the views.
     */
    private Handler  handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case 1:
				try {
					// Dismissed before parsing, so the spinner goes away even if the reply is not
					// valid JSON.
					hideProgressBar();
					JSONObject res = new JSONObject(msg.obj.toString());
					
					Toast.makeText(activity,res.getString("Message"), Toast.LENGTH_SHORT).show();
					
					// Only "0000" saves and reports the login; any other code just shows the
					// server message and leaves the screen open for another try. A missing key
					// throws JSONException, which skips the callback.
					if (res.getString("StatusCode").equals("0000")) {
						saveAccount(sAccount, res.getString("Password"), res.getString("PlatformID"));
						// Joins account and platform with an underscore, e.g. "abc" and "3" give
						// "abc_3".
						String user_id = res.getString("Account")+"_"+res.getString("PlatformID");
						JSONObject callbackObj = new JSONObject();
						callbackObj.put("user_id", user_id);
						callbackObj.put("Account", res.getString("Account"));
						callbackObj.put("PlatformID", res.getString("PlatformID"));
						callbackObj.put("apkId",Constants.APK_ID);
						callbackObj.put("Password", res.getString("Password"));
						callbackObj.put("Token", res.getString("Token"));
						// Taken from the input field, which can differ from the Account value in
						// the reply.
						callbackObj.put("AccountName", username.getText().toString());
						// Passes the whole raw reply along, Base64 encoded by getBase64.
						callbackObj.put("Json", getBase64(msg.obj.toString()));
						GGodSdkImp.instance().getLoginCallback().result(callbackObj.toString());
						activity.finish();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
    public LoginView(ContainerActivity activity, Bundle bundle) {
    	this.activity = activity;
		activity.setContentView(activity.getResources().getIdentifier(
					"zenvomex_login_main_port", "layout", activity.getPackageName()));
		
		// Same file and mode as saveAccount, so accounts saved after a login show up here on the
		// next launch.
		sp = activity.getSharedPreferences("name", Context.MODE_PRIVATE );
		editor = sp.edit();

        username  = (EditText) activity.findViewById(activity.getResources().getIdentifier("edit_user", "id", activity.getPackageName()));
        password = (EditText) activity.findViewById(activity.getResources().getIdentifier("edit_pwd", "id", activity.getPackageName()));
        kuaisuzhuce = (Button)  activity.findViewById(activity.getResources().getIdentifier("kuaisuzhuce", "id", activity.getPackageName()));
        fbdenglu = (Button)  activity.findViewById(activity.getResources().getIdentifier("fbdenglu", "id", activity.getPackageName()));
        changePwd = (Button)  activity.findViewById(activity.getResources().getIdentifier("changePasswd", "id", activity.getPackageName()));
        jiantou =  (ImageView) activity.findViewById(activity.getResources().getIdentifier("jiantou", "id", activity.getPackageName()));
        pop =  (RelativeLayout) activity.findViewById(activity.getResources().getIdentifier("pop", "id", activity.getPackageName()));
        callbackManager = CallbackManager.Factory.create();
        // Facebook results come back through onResult, which forwards them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookLoginCallback(activity));
        
        // Must run after username and password are looked up, because it writes into both fields.
        showLastUser();
        
        Button login = (Button) activity.findViewById(activity.getResources().getIdentifier("login", "id", activity.getPackageName()));
        login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = username.getText().toString();
				String password2 = password.getText().toString();
				
				if (account.length() == 0) {
					Toast.makeText(activity,activity.getResources().getString(activity.getResources().getIdentifier("zenvomex_no_account", "string", activity.getPackageName())),Toast.LENGTH_SHORT).show();
					return;
				}
				if (password2.length() == 0) {
					Toast.makeText(activity,activity.getResources().getString(activity.getResources().getIdentifier("zenvomex_no_password", "string", activity.getPackageName())),Toast.LENGTH_SHORT).show();
					return;
				}

				showProgressBar();
				
				// Appending "" turns the platform constant into the String that doLogin expects.
				doLogin(account, password2, Constants.PLATFORM_N + "");
						
			}
		});
        
        kuaisuzhuce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.FUNCTION_CODE, Constants.FUNC_CODE_REGISTER);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				// Request code 1; the child screen's result code returns through onResult.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
			}
		});
        
        
        fbdenglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
			}
		});
        
        changePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Prefills the change-password screen with whatever account is currently typed.
				bundle.putString("Account",username.getText().toString());
				bundle.putInt(Constants.FUNCTION_CODE, Constants.FUNC_CODE_CHANGEPWD);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
			}
		});
        jiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showUsers();
			}
		});
	}
    
    /**
     * Rebuilds userList from every saved entry, skipping those that fail to parse, then sorts it
     * newest first so index 0 is the last login.
     */
    private void showLastUser() {
    	if (sp.getAll() != null) {
    		Map<String, ?> map = sp.getAll();
    		if (!map.isEmpty()) {
    			userList = new ArrayList<UserInfo>();
    			JSONObject object;
			
    			Iterator<String> it = map.keySet().iterator();
    			while (it.hasNext()) {
    				String key = it.next();
    				String value = (String) map.get(key);
				
    				try {
    					object = new JSONObject(value);
    					UserInfo user = new UserInfo();
    					user.setUsername(object.getString("username"));
    					user.setPassword(object.getString("password"));
    					user.setLogintime(object.getLong("logintime"));
    		
    					userList.add(user);
    				} catch (JSONException e) {
					
    					e.printStackTrace();
    				}
    			}
    
    			Collections.sort(userList, new order());
    			for (int i=0;i<userList.size();i++){
    				long t = userList.get(i).getLogintime();
    				System.out.println("------------->"+t);
    			}
    			// After sorting, this is the entry with the largest logintime.
    			String name = userList.get(0).getUsername();
    			String pass = userList.get(0).getPassword();
		
    			// The fields are filled only when the saved name is not empty.
    			if (!name.equals("") && name.length() >0) {
    				username.setText(name);
    				password.setText(pass);
    			}
    		}
    	} else {
    		username.setText("");
    		password.setText("");
    	}
    }

    
	/**
	 * Offers at most the three newest names. The dialog items are the first entries of userList in
	 * the same order, so the chosen index maps straight back into userList.
	 */
	private void showUsers(){
		String[] mData = null;
		if (userList != null) {
		switch (userList.size()) {
			case 0:
				return;
			case 1:
				mData = new String[]{userList.get(0).getUsername()};
				break;
			case 2:
				mData = new String[]{userList.get(0).getUsername(),userList.get(1).getUsername()};
				break;
			default:
				mData = new String[]{userList.get(0).getUsername(),userList.get(1).getUsername(),userList.get(2).getUsername()};
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("選擇帳號");
		builder.setItems(mData, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {  		
				String name = userList.get(which).getUsername();
				String pass = userList.get(which).getPassword();
				
				if(!name.equals("") && name.length() >0){
					username.setText(name);
					password.setText(pass);
				}
			}
		});

		builder.show();
	}
	}
	
	/**
	 * Network work runs off the calling thread, and the reply reaches the views only through
	 * handler. Only JSONException is caught here.
	 */
	private void doLogin(final String account, final String password, final String platformId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sAccount = account;
					JSONObject json = new JSONObject();
					json.put("Account", account);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					String data = Util.Encrypt(json.toString());
					// The query is joined by plain concatenation, with the output of Util.Encrypt
					// placed in Data unchanged.
					String path = Constants.SERVER_URL+"Login?GameID="+Constants.GAME_ID+"&ServerNo=ZZZZ&Data="+data+"&EquipmentType=1&IP="+Util.getLocalIpAddress()+ "&APKID=" + Constants.APK_ID;
					String result = WebApi.doGet(path);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Encodes the UTF-8 bytes with NO_WRAP, so the result has no line breaks; a null input returns
	 * an empty string.
	 */
	public static String getBase64(String str){
		String result= "";
		if(str!=null){
			try {
				result = new String(Base64.encode(str.getBytes("UTF-8"), Base64.NO_WRAP),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces any entry with the same account key, so a fresh logintime moves that account to the
	 * top of the list next time. commit writes synchronously.
	 */
	private void saveAccount(String account, String password, String platformId) {		
		SharedPreferences sp = activity.getSharedPreferences("name", Context.MODE_PRIVATE );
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning false leaves every key event to the host.
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Codes 100 and 200 are not passed to callbackManager; 200 also closes this screen, and
		// 201 clears the password field. Every other code goes to the Facebook callback manager.
		Log.d("kxd", "LoginView.java  resultCode = "+ resultCode);
		if(resultCode != 100 && resultCode != 200){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		if(resultCode == 200){
			activity.finish();
		}
		if(resultCode == 201){
			password.setText("");
		}
	}

	@Override
	public void onResume() {
		
		
	}

	@Override
	public void onDestory() {
		
		
	}

	@Override
	public boolean onBackPressed() {

		// Back always closes the host activity and reports the event as handled.
		activity.finish();	
		return true;
	}
	/**
	 * Shows the dialog only if it is not already showing, so repeated taps do not stack dialogs.
	 */
	private void showProgressBar() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	private void hideProgressBar() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
