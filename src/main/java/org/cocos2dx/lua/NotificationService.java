/*
 * Runs a started service whose background thread wakes every second, builds a title and
 * description from the SharedPreferences file SILENAME, and posts a notification that opens
 * AppActivity when tapped. Posting happens only in the 9 and 19 o'clock hours, only when that
 * hour's switch is not "notOpen", and at most once per slot per day. The once-a-day rule uses the
 * lastSaveTime keys: checkNeedShow stores a timestamp when it allows a slot, and checkAndClearData
 * resets it once the day of month changes. The static noti_title and noti_desc are rewritten by
 * checkAndSetDesc on each tick and then read by the thread.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.calrevel.oneonenine.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationService extends Service{
	
	/** <p>本地通知栏可展示的标题</p> */
	public static String noti_title = "";
	
	/** <p>本地通知栏可展示的描述</p> */
	public static String noti_desc = "";
	
	/** <p>SharedPreferences文件名</p> */
	public static final String SILENAME = "SILENAME";
	
	public static final String NOTI = "jjymxNOTIFY";
	
	/** <p>9点时段推送开关Key，值为notOpen时不推送</p> */
	public static final String openTime9 = "openTime9";
	
	/** <p>19点时段推送开关Key，值为notOpen时不推送</p> */
	public static final String openTime19= "openTime19";
	
	/** <p>记录9点时段推送时的时间戳，用于保存清理</p> */
	public static final String lastSaveTime9  = "lastSaveTime9";
	
	/** <p>记录19点时段推送时的时间戳，用于保存清理</p> */
	public static final String lastSaveTime19  = "lastSaveTime19";
	
	/** <p>本地通知栏标题Key</p> */
	public static final String key_title = "key_title";
	
	/** <p>9点钟时弹出通知消息的Description Key</p> */
	public static final String key_desc9 = "key_desc9";
	
	/** <p>19点钟时弹出通知消息的Description Key</p> */
	public static final String key_desc19 = "key_desc19";
	
	private MessageThread messageThread = null;//通知栏消息
	private Intent messageIntent = null;//点击通知后所跳转的Activity
	private PendingIntent messagePendingIntent = null;
	/**
	 * Each post increments this, so every notification gets a new ID and earlier ones stay in the
	 * shade instead of being replaced.
	 */
	private int messageNotificationID = 1000;//通知的ID，每次发送通知后增加1
	private Notification messageNotification = null;//通知
	private NotificationManager messageNotificatioManager = null;//通知管理
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		if (messageThread != null) {
			// The thread is not interrupted, so the loop ends only after its current sleep and
			// tick finish.
			messageThread.isRunning = false;//停止轮询线程
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start rebuilds the notification and the pending intent, and the running thread
		// picks up these new objects on its next tick.
		messageNotification = new Notification();//通知本身
		messageNotification.icon = R.drawable.icon;//通知的图标
		messageNotification.tickerText = noti_title;//通知时在状态栏显示的内容
		
		//通知时发出的声音，默认声音
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager)getSystemService(
				Context.NOTIFICATION_SERVICE);//通过Context.NOTIFICATION_SERVICE得到的NotificationManager对象
		messageIntent = new Intent(this, AppActivity.class);//点击通知后所要跳转的Activity
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		//初始化并开启轮询线程，再次启动时沿用已有的线程
		if (messageThread == null) {
			messageThread = new MessageThread();//通知栏消息
			messageThread.isRunning = true;
			messageThread.start();//开启轮询线程
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	class MessageThread extends Thread {
		/**
		 * Volatile so that a write from onDestroy on the main thread is seen by the loop.
		 */
		public volatile boolean isRunning = true;
		
		@Override
		public void run() {
			while (isRunning) {
				try {
					sleep(1000L);
					// An empty description after this call means there is nothing to post on this
					// tick.
					checkAndSetDesc();
					if (noti_desc != null && !"".equals(noti_desc)) {
						messageNotification.setLatestEventInfo(getApplicationContext(),
								noti_title, noti_desc, 
								messagePendingIntent);
						messageNotificatioManager.notify(messageNotificationID, messageNotification);
						messageNotificationID++;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** <p>检测推送时间，判断应该推送什么内容 </p> */
	public void checkAndSetDesc() {
		// Resetting on each tick keeps a value from an earlier hour from being posted again.
		noti_title = "";
		noti_desc = "";
		
		long nowTimeStamp = System.currentTimeMillis();
		// At 9:30 local time the formatted string ends in "-09", and parseInt gives 9.
		int nowHour = Integer.parseInt(getHour(nowTimeStamp));
		
		if (nowHour == 19) {
			noti_desc = "";
		}
		
		if (!getData(key_title).equals("null")) {
			noti_title = getData(key_title);
		}
		if (!getData(key_desc9).equals("null") && 
				nowHour == 9) {
			noti_desc = getData(key_desc9);
		}
		if (!getData(key_desc19).equals("null") && 
				nowHour == 19) {
			noti_desc = getData(key_desc19);
		}
		
		// checkNeedShow records the slot as a side effect, so it also runs in an allowed hour when
		// no description was stored.
		if (!checkNeedShow()) {
			noti_title = "";
			noti_desc = "";
		}
	}
	
	/** <p>存储数据到SharedPreferences中</p> */
	public void saveData(String key, String value) {
		// commit writes synchronously, so the next getData call sees the new value.
		SharedPreferences share = getSharedPreferences(SILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=share.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/** <p>从SharedPreferences中取出数据</p> */
	public String getData(String key) {
		SharedPreferences mySharePerferences = 
				getSharedPreferences(SILENAME, Context.MODE_PRIVATE); 
		// A missing key comes back as the literal string "null", and every caller treats that
		// string as unset.
		return mySharePerferences.getString(key, "null");
	}
	
	/** <p>将时间戳转换为yyyy-MM-dd-HH格式（24小时制）的时间</p> */
	public String getTimeString(long timeStamp) {
		String dataFormat = "yyyy-MM-dd-HH";
		String timeString = "";
		if (timeStamp == 0)
			return "";

		// Uses the default time zone, so hours and days follow the device's local clock.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dataFormat); // 将保存的long类型时间戳格式化
		Date date = new Date(timeStamp);
		timeString = simpleDateFormat.format(date);
		return timeString;
	}
	
	/** <p>将时间戳转换为小时</p> */
	public String getHour(long timeStamp) {
		String hour = "";
		String str = getTimeString(timeStamp);
		String[] strs = str.split("-");
		// After splitting on "-", index 2 holds dd and index 3 holds HH.
		hour = strs[3];
		return hour;
	}
	
	/** <p>将时间戳转换为天</p> */
	public String getDay(long timeStamp) {
		String day = "";
		String str = getTimeString(timeStamp);
		String[] strs = str.split("-");
		day = strs[2];
		return day;
	}
	
	/** <p>检测是否需要显示推送消息</p> */
	public boolean checkNeedShow() {
		// Stays true only when this call is the one that claims a slot.
		boolean result = true;
		
		// Yesterday's timestamps are cleared first, so they cannot block today's slot.
		checkAndClearData();
		long nowTimeStamp = System.currentTimeMillis();
		int nowHour = Integer.parseInt(getHour(nowTimeStamp));
		
		boolean is9pushShow = false;
		// Any value except "notOpen", including an unset key, turns the slot on.
		if (!getData(openTime9).equals("notOpen"))//用openTime来表示该时段的推送要不要运行
			is9pushShow = true;
		// Trace: the tick at 9:00:01 finds "null", stores the time and returns true; at 9:00:02
		// the stored time sends it to the else branch, where hour 9 is not 19, so it returns
		// false.
		if (is9pushShow && nowHour == 9 && getData(lastSaveTime9).equals("null")) {//用lastSaveTime来判断该时段当天是否已经推送过
			saveData(lastSaveTime9, String.valueOf(nowTimeStamp));
		}
		else {
			boolean is19pushShow = false;
			if (!getData(openTime19).equals("notOpen"))
				is19pushShow = true;
			if (is19pushShow && nowHour == 19 && getData(lastSaveTime19).equals("null")) {
				saveData(lastSaveTime19, String.valueOf(nowTimeStamp));
			}
			else 
				result = false;
		}
		
		return result;
	}
	
	/** <p>检测保存的数据是否是已经过期的，如果过期需要清理</p> */
	public void checkAndClearData() {
		//获得当前时间的日
		long time_now = System.currentTimeMillis();
		
		// Only the day of month is compared, not the month or year.
		int day_now = Integer.parseInt(getDay(time_now));
		//取上次记录的日
		String str_lastSaveTime9 = getData(lastSaveTime9);
		if (!str_lastSaveTime9.equals("null")) {
			long time_lastSaveTime9 = Long.parseLong(str_lastSaveTime9);
			int day_lastSaveTime9 = Integer.parseInt(getDay(time_lastSaveTime9));
			if (day_now != day_lastSaveTime9) {
				// Writes back the same "null" marker that getData returns for missing keys, so
				// checkNeedShow treats the slot as unsent.
				saveData(lastSaveTime9, "null");
			}
		}
		
		String str_lastSaveTime19 = getData(lastSaveTime19);
		if (!str_lastSaveTime19.equals("null")) {
			long time_lastSaveTime19 = Long.parseLong(str_lastSaveTime19);
			int day_lastSaveTime19 = Integer.parseInt(getDay(time_lastSaveTime19));
			if (day_now != day_lastSaveTime19) {
				saveData(lastSaveTime19, "null");
			}
		}
	}
}
