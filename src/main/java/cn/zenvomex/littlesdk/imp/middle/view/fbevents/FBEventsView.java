/*
 * Drives a three-tab Facebook rewards screen inside ContainerActivity, with tabs for liking a
 * page, sharing a link and inviting friends, each tied to a game server endpoint. The constructor
 * inflates the layout, wires the tab buttons and starts fbLoad, which fetches reward data on a
 * worker thread and hands it to handleFBLoadResult through mHandler. Each network call runs on its
 * own thread and reports back through mHandler with Message codes 0 to 5, and the handler is where
 * the lists, progress bar and dialogs are updated. Most state is static, so the handler and worker
 * threads use the activity, credentials and widgets of the most recently constructed view.
 * Facebook dialog results arrive through onResult, which forwards them to callbackManager so the
 * share and invite callbacks can fire.
 */
package cn.zenvomex.littlesdk.imp.middle.view.fbevents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.view.LoadingDialog;
import cn.zenvomex.littlesdk.imp.middle.view.Util;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.welveren.post.WebApi;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FBEventsView implements IContainerView {
	
	/**
	 * Static so the handler and the static helpers can reach it; each constructor call replaces
	 * it.
	 */
	private static ContainerActivity activity;
	/**
	 * Credentials and server number read from the launch Bundle; each request puts account,
	 * password and platform into an encrypted JSON Data parameter.
	 */
	private static String accountId;
	private static String password;
	private static String platformId;
	private static String serverId;
	/**
	 * Texts and URLs for the share link, the like button and the game request, taken from the
	 * Bundle keys of the same names in upper case.
	 */
	private static String fb_share_title;
	private static String fb_share_desc;
	private static String fb_share_url;
	private static String fb_like_url;
	private static String fb_invite_msg;
	private static String fb_invite_title;

	private LikeView likeView;
	private Button anzanlibao_bt,fenxianglibao_bt,yaoqinglibao_bt,lijifenxiang,closefb;
	/**
	 * Static so mHandler can fill them when it handles a message posted from a worker thread.
	 */
	private static ListView zan_listview,invite_listView;
	/**
	 * Parsed result of the latest fbLoad; null until the first load succeeds, and read by the
	 * handler and by the description button.
	 */
	private static FBLoadJsonParse fbLoadJsonParse = null;
	private RelativeLayout rl_mid1,rl_mid2,rl_mid3,rl_invite_bar;
	private Button huodongshuoming;
	private static ProgressBar invite_progressbar;
	private static TextView invite_tv_bar;
	
	/**
	 * Snapshots taken from fbLoadJsonParse in handleFBLoadResult; the tab buttons re-show these
	 * cached lists without fetching again.
	 */
	private static Map<String,Object> shareInfo;
	private static List<Map<String,Object>> praiseInfo;
	private static List<Map<String,Object>> inviteInfo;
	/**
	 * Created lazily by showProgressBar and set back to null by hideProgressBar.
	 */
	private static LoadingDialog loadingDialog;
	
	private static GameRequestDialog requestDialog;
	/**
	 * Holds the CallbackManager from the most recent share or invite; onResult forwards activity
	 * results only to this one, so an older dialog's callbacks stop receiving them once a newer
	 * manager is made.
	 */
	private static CallbackManager callbackManager = null;
	
	/**
	 * Created with no Looper, so it runs on the thread that first loads this class; worker threads
	 * send it 0 for the praise list, 1 for the invite list, 2 for the share reply, 3 for the
	 * praise reply, 4 for the invite reply and 5 for an error text.
	 */
	private static Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
        	super.handleMessage(msg);  
        	switch (msg.what) {  
	        	case 0:
	        		//点赞
	        		zan_listview.setAdapter(new FBPraiseAdapter(activity,praiseInfo));
	        		hideProgressBar();
	        		break; 
	        	case 1:
	        		hideProgressBar();
	        		invite_listView.setAdapter(new FBInviteAdapter(activity,inviteInfo));
	        		// Label is the fb_invite2 string followed by the counts in brackets, for
	        		// example "(3/8)".
	        		invite_tv_bar.setText(activity.getResources().getString(activity.getResources().getIdentifier("fb_invite2", "string", activity.getPackageName()))+"("+fbLoadJsonParse.getInviteMolecular()+"/"+fbLoadJsonParse.getInviteDenominator()+")");
	        		// Integer percent of invites done: molecular 3 and denominator 8 give 300/8 =
	        		// 37 after truncation.
	        		int process = (Integer.parseInt(fbLoadJsonParse.getInviteMolecular())*100)/(Integer.parseInt(fbLoadJsonParse.getInviteDenominator()));
	        		invite_progressbar.setProgress(process);
	        		break;
	        	case 2: {
	        		//fbShareItem
	        		Log.d("kxd", "fb shareitem ,res = " + msg.obj);
	    			JSONObject json = null;
	    			try {
	    				json = new JSONObject(msg.obj.toString());
	    				
	    				if(json.getString("Code").equals("0000")) {
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	        		break; }
	        	case 3:{
	        		Log.d("kxd", "fb PraiseItem ,res = " + msg.obj);
	    			JSONObject json = null;
	    			try {
	    				json = new JSONObject(msg.obj.toString());
	    				
	    				// When the reply's Code equals "0000", the reward data is fetched again
	    				// and the loading dialog stays up until a list message or an error hides
	    				// it.
	    				if(json.getString("Code").equals("0000")) {
	    					//重新加载
	    					fbLoad();
	    					showProgressBar();
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	        		break; }
	        	case 4: {
	        		Log.d("kxd", "fb InviteItem ,res = " + msg.obj);
	    			JSONObject json = null;
	    			try {
	    				json = new JSONObject(msg.obj.toString());
	    				
	    				// Same reload as the praise reply, so the invite list and progress bar
	    				// pick up the new counts.
	    				if(json.getString("Code").equals("0000")) {
	    					//重新加载
	    					fbLoad();
	    					showProgressBar();
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	        		break; }
	        	// Error path for requests that fail: closes the loading dialog and toasts the text
	        	// carried in msg.obj.
	        	case 5:
	        		hideProgressBar();
	        		Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
	        		break;
        	}
        }	
	}; 
		
	
	/**
	 * Bundle keys that are absent leave the matching fields null.
	 */
	public FBEventsView(ContainerActivity activity,Bundle bundle) {
		this.activity = activity;
		// Resources are looked up by name through getIdentifier, so the layout, ids and drawables
		// must exist under these names in the host app package.
		int layoutid = activity.getResources().getIdentifier("shy_fbevents", "layout", activity.getPackageName());
		activity.setContentView(layoutid);
		accountId = bundle.getString("ACCOUNTID");
		password = bundle.getString("PASSWORD");
		platformId = bundle.getString("PLATFORMID");
		serverId = bundle.getString("SERVERID");
		fb_share_title = bundle.getString("FB_SHARE_TITLE");
		fb_share_desc = bundle.getString("FB_SHARE_DESC");
		fb_share_url = bundle.getString("FB_SHARE_URL");
		fb_like_url = bundle.getString("FB_LIKE_URL");
		fb_invite_msg = bundle.getString("FB_INVITE_MSG");
		fb_invite_title = bundle.getString("FB_INVITE_TITLE");
		
		
		anzanlibao_bt = (Button)activity.findViewById(activity.getResources().getIdentifier("anzanlibao", "id", activity.getPackageName()));
		fenxianglibao_bt = (Button)activity.findViewById(activity.getResources().getIdentifier("fenxianglibao", "id", activity.getPackageName()));
		yaoqinglibao_bt = (Button)activity.findViewById(activity.getResources().getIdentifier("yaoqinglibao", "id", activity.getPackageName()));
		lijifenxiang = (Button)activity.findViewById(activity.getResources().getIdentifier("lijifenxiang", "id", activity.getPackageName()));
		closefb = (Button)activity.findViewById(activity.getResources().getIdentifier("closefb", "id", activity.getPackageName()));
		huodongshuoming = (Button)activity.findViewById(activity.getResources().getIdentifier("huodongshuoming", "id", activity.getPackageName()));
		
		likeView = (LikeView)activity.findViewById(activity.getResources().getIdentifier("fbzan_bt", "id", activity.getPackageName()));
		
		rl_mid1 = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("rl_mid1", "id", activity.getPackageName()));
		rl_mid2 = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("rl_mid2", "id", activity.getPackageName()));
		rl_mid3 = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("rl_mid3", "id", activity.getPackageName()));
		rl_invite_bar = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier("rl_invite_bar", "id", activity.getPackageName()));
		      
		zan_listview = (ListView)activity.findViewById(activity.getResources().getIdentifier("zan_listview", "id", activity.getPackageName()));
		invite_listView = (ListView)activity.findViewById(activity.getResources().getIdentifier("invite_listview", "id", activity.getPackageName()));
		invite_progressbar = (ProgressBar)activity.findViewById(activity.getResources().getIdentifier("invite_progressbar", "id", activity.getPackageName()));
		invite_tv_bar = (TextView)activity.findViewById(activity.getResources().getIdentifier("invite_tv_bar", "id", activity.getPackageName()));
		
        likeView.setLikeViewStyle(LikeView.Style.STANDARD);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        // Points the like button at fb_like_url as an Open Graph object.
        likeView.setObjectIdAndType(fb_like_url,LikeView.ObjectType.OPEN_GRAPH);
		
		
        // Praise tab: shows the first panel and the like button, hides the rest, swaps the three
        // tab backgrounds, then asks the handler to rebuild the praise list from the cached
        // praiseInfo.
        anzanlibao_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_mid1.setVisibility(View.VISIBLE);
				rl_mid2.setVisibility(View.GONE);
				rl_mid3.setVisibility(View.GONE);
				lijifenxiang.setVisibility(View.GONE);
				rl_invite_bar.setVisibility(View.GONE);
				likeView.setVisibility(View.VISIBLE);
				anzanlibao_bt.setBackgroundResource(activity.getResources().getIdentifier("zan_click", "drawable", activity.getPackageName()));
				fenxianglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("share_normal", "drawable", activity.getPackageName()));
				yaoqinglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("invite_normal", "drawable", activity.getPackageName()));
				
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				
			}
		});
        
        
        // Share tab shows the second panel and the share button; it sends no handler message, so
        // nothing is rebuilt or reloaded.
        fenxianglibao_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_mid1.setVisibility(View.GONE);
				rl_mid2.setVisibility(View.VISIBLE);
				rl_mid3.setVisibility(View.GONE);
				lijifenxiang.setVisibility(View.VISIBLE);
				rl_invite_bar.setVisibility(View.GONE);
				likeView.setVisibility(View.GONE);
				anzanlibao_bt.setBackgroundResource(activity.getResources().getIdentifier("zan_normal", "drawable", activity.getPackageName()));
				fenxianglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("share_click", "drawable", activity.getPackageName()));
				yaoqinglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("invite_normal", "drawable", activity.getPackageName()));
			}
		});
        
        // Invite tab shows the third panel with its progress bar, then sends code 1 to rebuild the
        // invite list and progress from the cached data.
        yaoqinglibao_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_mid1.setVisibility(View.GONE);
				rl_mid2.setVisibility(View.GONE);
				rl_mid3.setVisibility(View.VISIBLE);
				lijifenxiang.setVisibility(View.GONE);
				rl_invite_bar.setVisibility(View.VISIBLE);
				likeView.setVisibility(View.GONE);
				anzanlibao_bt.setBackgroundResource(activity.getResources().getIdentifier("zan_normal", "drawable", activity.getPackageName()));
				fenxianglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("share_normal", "drawable", activity.getPackageName()));
				yaoqinglibao_bt.setBackgroundResource(activity.getResources().getIdentifier("invite_click", "drawable", activity.getPackageName()));
			
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				
			}
		});
        
        closefb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});      
        
        
 	// Chooses the description text by which control is on screen, checked in this order: like
 	// button, share button, invite bar. If none of them is shown, the dialog gets an empty string.
 	huodongshuoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNotice = "";
				if(likeView.isShown()){
					sNotice = fbLoadJsonParse.getPraiseDirections();
				}else if(lijifenxiang.isShown()){
					sNotice = shareInfo.get("Directions").toString();
				}else if(rl_invite_bar.isShown()){
					sNotice = fbLoadJsonParse.getInviteDirections();
				}
			    HdsmDialog hdsmDialog = new HdsmDialog(activity, sNotice);
			    hdsmDialog.setCanceledOnTouchOutside(false);
				if(!hdsmDialog.isShowing()){
				    hdsmDialog.show();
				}
			}
		});
 		
 		
        // A new CallbackManager goes into the static field so onResult can feed it, and a
        // successful share reports to the server through fbShareItem. Nothing happens when
        // ShareDialog.canShow is false.
        lijifenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		        ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
		        shareLinkContentBuilder.setContentDescription(fb_share_desc)
		                    .setContentTitle(fb_share_title)
		                    .setContentUrl(Uri.parse(fb_share_url));
		        ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();	
		        
		        callbackManager = CallbackManager.Factory.create();
		        ShareDialog shareDialog  = new ShareDialog(activity);
		        if(ShareDialog.canShow(ShareLinkContent.class)){
		        	shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
		                    fbShareItem();
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException error) {
						}
					});
		        	
		        	ShareDialog.show(activity, shareLinkContent);
		        }
			}
		});
 		
        //加载FB数据
        fbLoad();
        // The dialog shown here stays up until handler message 0, 1 or 5 dismisses it.
        showProgressBar();
		
	}
	
	/**
	 * Reuses the held dialog and shows it only when it is not already showing, so repeated calls
	 * do not stack dialogs.
	 */
	private static void showProgressBar(){
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	/**
	 * Dropping the reference makes the next showProgressBar build a new dialog.
	 */
	private static void hideProgressBar(){
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Opens a Facebook game request with the invite title and message. On success the chosen
	 * recipient ids go to fbInviteItem; cancel and error are ignored.
	 */
	public static void fbInvite() {
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(activity);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				List<String> recipients = result.getRequestRecipients();
				fbInviteItem(recipients);
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onError(FacebookException error) {
			}
		});
		
		GameRequestContent content = new GameRequestContent.Builder()
			.setMessage(fb_invite_msg)
			.setTitle(fb_invite_title)
			.build();
		
		requestDialog.show(content);
	}
	
	
	/**
	 * Runs on a new thread. A reply other than null or the literal "failed" is handed to
	 * handleFBLoadResult on the handler's thread, while those two cases and any exception send
	 * code 5 with an error text.
	 */
	private static void fbLoad() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", accountId);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL + "MemberGameFBLoad?GameID=" + Constants.GAME_ID + "&ServerNo=" + serverId + "&Data=" + data;
					final String res = WebApi.doGet(path);
					// the Data parameter carries the encrypted credentials
					Log.d("kxd", "fbLoad path = " + path.replace(data, "***"));
					Log.d("kxd", "fbLoad res = " + res);
					if (res != null && !res.equals("failed")) {
						// Uses post rather than a message so the parsing and field updates in
						// handleFBLoadResult run on the handler's thread, the same thread that
						// touches the views.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								handleFBLoadResult(res);
							}
						});
					} else {
						mHandler.obtainMessage(5, "fbload, no return!").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(5, "fbload, no return!").sendToTarget();
				}
			}
		}).start();
		
	}
	

	/**
	 * Reports a completed share. A non-null reply goes to the handler as code 2, a null reply as
	 * code 5, and an exception is only printed.
	 */
	private void fbShareItem() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", accountId);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL + "ShareItem?GameID=" + Constants.GAME_ID + "&ServerNo=" + serverId + "&Data=" + data;
					String res = WebApi.doGet(path);
					Log.d("kxd", "fbShareItem path = " + path.replace(data, "***"));
					if (res != null) {
						Message message = new Message();
						message.what = 2;
						message.obj = res;
						mHandler.sendMessage(message);
					} else {
						mHandler.obtainMessage(5, "fbShareItem, no return!").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Reports a like using the total count from the Facebook result; unlike the other calls it
	 * sends AllCount and no ServerNo. The reply arrives as code 3, which reloads the data when its
	 * Code matches.
	 */
	private void fbPraiseItem(final int count) {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("Account", accountId);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL + "PraiseItem?GameID=" + Constants.GAME_ID + "&Data=" + data+"&AllCount="+count;
					String res = WebApi.doGet(path);
					Log.d("kxd", "fbPraiseItem path = " + path.replace(data, "***"));
					if (res != null) {
						Message message = new Message();
						message.what = 3;
						message.obj = res;
						mHandler.sendMessage(message);
					} else {
						mHandler.obtainMessage(5, "fbPraiseItem, no return!").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Joins the recipient ids with commas: ["a","b"] builds ",a,b" and substring(1) sends "a,b".
	 * With an empty list no request is made and no message is sent.
	 */
	private static void fbInviteItem(final List<String> recipients) {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				String fbids = "";
				if(recipients.size()>0){
					for(int i=0;i<recipients.size();i++){
					   fbids += ","+recipients.get(i);
					}
				try {
					JSONObject json = new JSONObject();
					json.put("Account", accountId);
					json.put("Password", password);
					json.put("PlatformID", platformId);
					
					String data = Util.Encrypt(json.toString());
					String path = Constants.SERVER_URL + "InviteItem?GameID=" + Constants.GAME_ID + "&ServerNo=" + serverId + "&Data=" + data+"&FBIDs="+fbids.substring(1);
					Log.d("kxd", "fbInviteItem path = " + path.replace(data, "***"));
					String res = WebApi.doGet(path);
					if (res != null) {
						Message message = new Message();
						message.what = 4;
						message.obj = res;
						mHandler.sendMessage(message);
					} else {
						mHandler.obtainMessage(5, "fbInviteItem, no return!").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Refreshes the cached share, praise and invite data, then rebuilds only the list currently on
	 * screen. When neither list is shown, no message is sent.
	 */
	private static void handleFBLoadResult(String res) {
		fbLoadJsonParse = new FBLoadJsonParse(res);
		shareInfo = fbLoadJsonParse.getShareInfo();
		praiseInfo = fbLoadJsonParse.getPraiseInfo();
		inviteInfo = fbLoadJsonParse.getInviteInfo();
		
		Message msg = new Message();
		if(zan_listview.isShown()){
			msg.what = 0;
			mHandler.sendMessage(msg);
		}else if(invite_listView.isShown()){
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return false;
	}

	@Override
	public void onResult(int requestcode, int resultCode, Intent data) {
		Log.d("kxd", "onResult requestCode = " + requestcode + " ,resultCode = " + resultCode + ", data = " + data);
		// Runs only for this request code and a non-null Intent. The result bundle under the
		// Facebook protocol key supplies like_count, which is passed on to fbPraiseItem.
		if(requestcode == 64209 && data != null) {
			Bundle bundle = data.getExtras();
			Bundle bun = bundle.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
			
			if(bun!=null){
				boolean  object_is_liked =bun.getBoolean("object_is_liked");
				int  didComplete = bun.getInt("didComplete");
				int like_count = bun.getInt("like_count");
				
				Log.d("kxd", "object_is_liked = " + object_is_liked);
				Log.d("kxd", "didComplete = " + didComplete);
				Log.d("kxd", "like_count = " + like_count);

				fbPraiseItem(like_count);
			}
		}
		
		// Forwarded for every result, so the share and invite callbacks registered on the current
		// manager can fire.
		if(callbackManager != null) {
			callbackManager.onActivityResult(requestcode, resultCode, data);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestory() {
	}
}
