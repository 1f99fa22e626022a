/*
 * Shared configuration for the SDK: string keys whose values equal their own names, integer codes
 * for gravity and for functions, payment method labels, and server settings. The static, non-final
 * fields start empty and are filled by init from the app's string resources. Code that reads
 * SERVER_URL, GAME_ID or the other loaded values must therefore run after init. Before init,
 * WebAPI builds request URLs from the bare path alone, because SERVER_URL is still empty.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.content.Context;

public class Constants {
	public final static String			LOG_TAG				= "LittleSDK";
	public final static int				DEFAULTACCOUNT		= 1;
	public final static int				USERACCOUNT			= 2;

	public static final String			INNER_USERNAME		= "INNER_USERNAME";

	public static final String			INNER_PASSWORD		= "INNER_PASSWORD";

	public static final String			ACCOUNTID			= "ACCOUNTID";

	public static final String			PLATFORMID			= "PLATFORMID";

	public static final String			PASSWORD			= "PASSWORD";

	public static final String			ACCESS_TOKEN		= "ACCESS_TOKEN";

	public static final String			GRAVITY				= "GRAVITY";

	public static final String			IS_LANDSCAPE		= "IS_LANDSCAPE";

	public static final String			PRODUCT_ID			= "PRODUCT_ID";

	public static final String			PRODUCT_NAME		= "PRODUCT_NAME";

	public static final String			PRICE				= "PRICE";

	public static final String			APP_ORDER_ID		= "APP_ORDER_ID";

	public static final String			SERVERID			= "SERVERID";

	public static final String			APP_NAME			= "APP_NAME";

	public static final String			GGOD_APPID			= "GGOD_APPID";

	public static final String			GGOD_APPKEY			= "GGOD_APPKEY";

	public static final String			GGOD_PRIVATEKEY		= "GGOD_PRIVATEKEY";

	public static final String			GGOD_CHANNEL		= "GGOD_CHANNEL";

	public static final String			GGOD_IMEI			= "GGOD_IMEI";

	public static final String			GGOD_INSTALLED		= "GGOD_INSTALLED";

	public static final String			GGOD_INITIALIZED	= "GGOD_INITIALIZED";

	/**
	 * Gravity values are bit flags: top 1, bottom 2, left 4 and right 8. The combined values are
	 * their sums, so a flag can be tested with a bitwise AND; for example GRAVITY_CENTER 15 &
	 * GRAVITY_LEFT 4 is 4, which is nonzero.
	 */
	public final static int				GRAVITY_TOP			= 1;				// 上对齐(1)
	public final static int				GRAVITY_RIGHT		= 8;				// 右对齐(8)
	public final static int				GRAVITY_CENTER		= 15;				// 居中对齐(1+2+4+8)
	public final static int				GRAVITY_CENTER_HORIZONTA	= 4 + 8;	// 水平居中对齐(4+8)
	public final static int				GRAVITY_CENTER_VERTICAL		= 1 + 2;			// 垂直居中对齐(1+2)
	public final static int				GRAVITY_BOTTOM		= 2;				// 底部对齐(2)
	public final static int				GRAVITY_LEFT		= 4;				// 左对齐(4)

	/**
	 * Function codes run from 1 to 17 with no repeats, so each can be told apart by value alone;
	 * FUNCTION_CODE is the matching key string.
	 */
	public final static int				FUNC_CODE_LOGIN		= 1;
	public final static int				FUNC_CODE_REGISTER	= 2;
	public final static int				FUNC_CODE_PAY		= 3;
	public final static int				FUNC_CODE_SETTINGS	= 4;
	public final static int				FUNC_CODE_NOSETTINGS		= 5;
	public final static int				FUNC_CODE_CHANGE_PASSWORD	= 6;
	public final static int				FUNC_CODE_FIND_PASSWORD		= 7;
	public final static int				FUNC_CODE_INFO				= 8;
	public final static int				FUNC_CODE_BIND_PHONE		= 9;
	public final static int				FUNC_CODE_NEWS				= 10;
	public final static int				FUNC_CODE_GAMES				= 11;
	public final static int				FUNC_CODE_GAME_INFO			= 12;
	public final static int				FUNC_CODE_QUACK_LOGIN		= 13;
	public final static int				FUNC_CODE_TOURIST			= 14;
	public final static int				FUNC_CODE_RGZZ				= 15;
	public final static int				FUNC_CODE_CHANGEPWD			= 16;
	public final static int				FUNC_CODE_FBEVENTS			= 17;
	public final static String			FUNCTION_CODE		= "FUNCTION_CODE";

	public final static String			FB_SHARE_TITLE		= "FB_SHARE_TITLE";
	public final static String			FB_SHARE_DESC		= "FB_SHARE_DESC";
	public final static String			FB_SHARE_URL		= "FB_SHARE_URL";
	public final static String			FB_INVITE_TITLE		= "FB_INVITE_TITLE";
	public final static String			FB_INVITE_MSG		= "FB_INVITE_MSG";
	public final static String			FB_LIKE_URL			= "FB_LIKE_URL";

	/**
	 * Payment methods are literal strings rather than numbers, so any comparison against them must
	 * match the text exactly.
	 */
	public final static String			PAY_METHOD_GUANWANG=	"官網MyCard"; // 官網儲值
	public final static String			PAY_METHOD_MOLCARD=		"MOL_Point";// 智冠儲值卡
	public final static String			PAY_METHOD_MOLPAY=		"MOL_Wallet";// 智冠錢包

	public final static String			VERSION				= "1.0";

	/**
	 * Stays empty until init sets it; WebAPI prepends it to every request path.
	 */
	public static String				SERVER_URL			= "";

	public static String				ANNOUNCEMENT_URL	= "http://game2.gameportal.example/herorise/index.html";
	public static boolean TestMode = true;
	public static String 				GAME_ID 			= "";
	public static String 				APK_ID		 		= "";
	public static String 				GAME_KEY 			= "";
	public static String 				GAME_IV 			= "";
	/**
	 * PLATFORM_N and PLATFORM_F are plain mutable ints, not final, so any code can reassign them
	 * at runtime.
	 */
	public static int 					PLATFORM_N 			=1;
	public static int 					PLATFORM_F 			=2;
	public static String 				PUBLIC_KEY 			= "";
	public static String 				FACEBOOK_ID 			= "";
	public static String 				AF_DEV_KEY 			= "";
	
	public final static String			ALLMETHODS			= "ALLMETHODS";

	/**
	 * Each value is looked up by resource name with getIdentifier, which returns 0 when the name
	 * is absent from the app's package; getString(0) then throws Resources.NotFoundException.
	 * Because the fields are set in order, those assigned before the missing name keep their new
	 * values. The context's package must hold the strings apk_id, game_id, game_key, game_iv,
	 * google_public_key, facebook_app_id and af_dev_key.
	 */
	public static void init(Context context, boolean isTest){
		// SERVER_URL is fixed here rather than read from resources, and it ends with a slash so
		// WebAPI can append a path such as RandomMember directly.
		SERVER_URL = "http://pay.gameportal.example/SJ_Api/SJApi/";
		APK_ID		 =context.getResources().getString(context.getResources().getIdentifier("apk_id", "string", context.getPackageName()));
		GAME_ID		 =context.getResources().getString(context.getResources().getIdentifier("game_id", "string", context.getPackageName()));
		GAME_KEY	 =context.getResources().getString(context.getResources().getIdentifier("game_key", "string", context.getPackageName()));
		GAME_IV		 =context.getResources().getString(context.getResources().getIdentifier("game_iv", "string", context.getPackageName()));
		PUBLIC_KEY	 =context.getResources().getString(context.getResources().getIdentifier("google_public_key", "string", context.getPackageName()));
		FACEBOOK_ID	 =context.getResources().getString(context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName()));
		AF_DEV_KEY	 =context.getResources().getString(context.getResources().getIdentifier("af_dev_key", "string", context.getPackageName()));
	}
}
