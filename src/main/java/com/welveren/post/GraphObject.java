/*
 * Process-wide lazy singleton holding a Context, which SDKConfig and XiXiGetResources read.
 * saveContext must run before either is first used.
 */
package com.welveren.post;

import android.content.Context;

public class GraphObject {
	private static GraphObject graphobject = null;
	
	private Context localcontext;
	private int isdkcontrolheight;
	private int isdkcontrolwidth;
	private int ifontsize;

	public GraphObject() {

	}

	public static GraphObject getInstance() {
		if (graphobject == null) {
			graphobject = new GraphObject();
		}
		return graphobject;
	}

	public void saveContext(Context context) {
		this.localcontext = context;
	}

	public Context getContext() {
		return localcontext;
	}
}
