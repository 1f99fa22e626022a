/*
 * Reports whether a package is installed by asking the PackageManager for its application info and
 * treating NameNotFoundException as absent; null or empty names return false without any lookup.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

	private static String facebookPkgName = "com.facebook.katana";
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean checkFacebookExist(Context context) {
		return checkApkExist(context, facebookPkgName);
	}
}
