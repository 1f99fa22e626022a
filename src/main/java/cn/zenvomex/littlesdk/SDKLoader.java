/*
 * Holds one loader for the process, which creates the SDK implementation and the view builder on
 * first request and then returns the same objects each time.
 */
package cn.zenvomex.littlesdk;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder;
import cn.zenvomex.littlesdk.interfaces.ISDKApi;
import cn.zenvomex.littlesdk.interfaces.IViewBuilder;

public class SDKLoader {
	private static SDKLoader imp = null;
	private ISDKApi sdk = null;
	private IViewBuilder builder = null;

	SDKLoader() {}

	/**
	 * GGodSdkImp's constructor records itself for GGodSdkImp.instance(), so that static accessor
	 * returns null until this method first runs.
	 */
	public ISDKApi getSDK() {
		if(sdk == null) {
			sdk = new GGodSdkImp();
		}
		return sdk;
	}
	
	public IViewBuilder getViewBuilder() {
		if(builder == null) {
			builder = new GGodViewBuilder();
		}
		return builder;
	}

	public static SDKLoader instance() {
		if(imp == null) {
			imp = new SDKLoader();
		}
		return imp;
	}
}
