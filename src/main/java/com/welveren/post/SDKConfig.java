/*
 * Lazily builds one process-wide configuration object from the app's string resources, looked up
 * by name through XiXiGetResources. It needs GraphObject's Context to be saved first. After
 * construction, the getters only return cached values, so later resource changes are not seen. The
 * istest flag picks between the sandbox and production URL templates.
 */
package com.welveren.post;

import android.content.Context;
import android.util.Log;

public class SDKConfig {
	/**
	 * Each URL is a format template, and callers fill %s with the endpoint path.
	 */
	private final static String sandboxurl = "http://192.168.1.122:5013/%s";
	private final static String url = "http://www.gamesite.example/%s";
	private final static String sandboxpaysurl = "http://192.168.1.122:5020/%s";
	private final static String paysurl = "http://pays.gamesite.example/%s";
	/**
	 * Created on the first getInstance call and reused by all later calls.
	 */
	private static SDKConfig sdkConfig = null;
	private int gameid = 0;
	private int gameareaid = 0;
	private String registersource = "";
	private String paypalgamename = "";
	private String googlepublishkey = "";
	private String sourcefacebookappid = "";
	private String loginfacebookappid = "";
	private String noenteremail = "";
	private String noenterpassword = "";
	private String noenterrepassword = "";
	private String nomatchpassword = "";
	private String invalidemail = "";
	private String nolengthpassword = "";
	private String orderprocessing = "";
	private String fastregisterprefix = "";
	private String language = "";
	private String loading = "";
	private String sgamepackage = "";
	private String missionkey = "";
	private String securitykey = "";
	private boolean istest;

	/**
	 * Resources are read eagerly here, so any missing name fails construction.
	 * getResourcesByString returns 0 for an unknown name, and getString(0) throws
	 * Resources.NotFoundException.
	 */
	public SDKConfig() {
		// Null unless GraphObject.saveContext ran earlier, and then the first getString call
		// throws.
		Context context = GraphObject.getInstance().getContext();

		// Integer.parseInt throws NumberFormatException unless the resource text is a plain
		// integer, such as "12".
		this.gameid = Integer.parseInt(context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_gameid")));

		// The same integer rule applies to the area id.
		this.gameareaid = Integer.parseInt(context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_areaid")));

		this.registersource = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_registersource"));

		this.paypalgamename = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_paypaldisplayname"));

		this.googlepublishkey = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_googlepublishkey"));

		this.sourcefacebookappid = context
				.getString(XiXiGetResources
						.getResourcesByString("com_xixigames_facebookappid_source"));

		this.loginfacebookappid = context
				.getString(XiXiGetResources
						.getResourcesByString("com_xixigames_facebookappid_login"));

		this.noenteremail = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_no_enter_email"));

		this.noenterpassword = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_no_enter_password"));

		this.noenterrepassword = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_no_enter_retype_password"));

		this.nomatchpassword = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_no_match_password"));

		this.invalidemail = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_invalid_email"));

		this.nolengthpassword = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_no_length_password"));

		this.orderprocessing = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_order_processing"));

		this.loading = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_loading"));

		this.fastregisterprefix = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_fastregisterprefix"));

		this.language = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_language"));

		this.sgamepackage = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_gamepackage"));
		
		this.missionkey = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_MissionKey"));
		
		this.securitykey = context.getString(XiXiGetResources
				.getResourcesByString("com_xixigames_SecurityKey"));
		
		 // Boolean.parseBoolean yields true only for "true" in any letter case. Every other value,
		 // such as "1" or "yes", yields false.
		 this.istest =
		 Boolean.parseBoolean(context.getString(XiXiGetResources
		 .getResourcesByString("com_xixigames_istest")));

		// Logs which mode was chosen once, at construction.
		if (this.istest) {
			Log.v("sdkconfig", "tests#true#sdkconfig#");
		} else {
			Log.v("sdkconfig", "tests#false#sdkconfig#");
		}
	}

	/**
	 * Constructs on first use, so the first call also pays for every resource lookup above.
	 */
	public static SDKConfig getInstance() {
		if (sdkConfig == null) {
			sdkConfig = new SDKConfig();
		}
		return sdkConfig;
	}

	public int getGameID() {
		return gameid;
	}

	public int getGameAreaID() {
		return gameareaid;
	}

	public String getRegisterSource() {
		return registersource;
	}
 
	public String getPayPalDisPlayName() {
		return paypalgamename;
	}

	public String getGooglePublishKey() {
		return googlepublishkey;
	}

	public String getSourceFaceBookAppID() {
		return sourcefacebookappid;
	}

	public String getLoginFaceBookAppID() {
		return loginfacebookappid;
	}

	public String getErrornoenteremail() {
		return noenteremail;
	}

	public String getErrornoenterpassword() {
		return noenterpassword;
	}
	
	public String getErrorinvalidemail() {
		return invalidemail;
	}
	
	public String getErrornoenterrepassword() {
		return noenterrepassword;
	}
	
	public String getErrornomatchpassword(){
		return nomatchpassword;
	}
	
	public String getErrornolengthpassword(){
		return nolengthpassword;
	}
	
	public String getPromptloading(){
		return loading;
	}

	public String getPromptorderprocessing() {
		return orderprocessing;
	}

	public String getFastRegisterPrefix() {
		return fastregisterprefix;
	}

	/**
	 * Returns the template, not a finished URL. For example, String.format(getBaseUrl(), "Login")
	 * on a non-test build gives the production host followed by "/Login".
	 */
	public String getBaseUrl() {
		String callurl = "";
		if (this.istest) {
			callurl = sandboxurl;
			Log.v("sdkconfig", "tests#sdkconfig#true#" + callurl);
		} else {
			callurl = url;
			Log.v("sdkconfig", "tests#sdkconfig#false#" + callurl);
		}
		return callurl;
	}

	/**
	 * Chosen by the same istest flag as getBaseUrl, but with no logging.
	 */
	public String getPaysUrl() {
		String callurl = "";
		if (this.istest) {
			callurl = sandboxpaysurl;
		} else {
			callurl = paysurl;
		}
		return callurl;
	}

	public String getLanguage() {
		return language;
	}

	public String getGamepackage() {
		return sgamepackage;
	}
	
	public String getMissionKey(){
		return missionkey;
	}
	
	public String getSecurityKey(){
		return securitykey;
	}
	
	/**
	 * Fixed after construction, so both URL getters always agree on mode.
	 */
	public boolean getIsTest() {
		return istest;
	}
}
