/*
 * Turns resource names into integer ids in the app's own package, using the Context GraphObject
 * holds.
 */
package com.welveren.post;

import android.content.Context;

public class XiXiGetResources {
	/**
	 * Captured once, at class initialization, so GraphObject.saveContext must run before this
	 * class is first touched.
	 */
	private static Context context = GraphObject.getInstance().getContext();

	public static int getResourcesById(String id) {
		return context.getResources().getIdentifier(id, "id",
				context.getPackageName());
	}

	public static int getResourcesByLayout(String layout) {
		return context.getResources().getIdentifier(layout, "layout",
				context.getPackageName());
	}

	public static int getResourcesByStyle(String style) {
		return context.getResources().getIdentifier(style, "style",
				context.getPackageName());
	}

	/**
	 * getIdentifier returns 0 when no string of that name exists.
	 */
	public static int getResourcesByString(String key) {
		return context.getResources().getIdentifier(key, "string",
				context.getPackageName());
	}
}
