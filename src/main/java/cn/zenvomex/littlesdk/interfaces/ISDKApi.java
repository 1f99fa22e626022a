/*
 * Declares the SDK operations an implementation provides: first and second login, payment with a
 * general and a Google-specific entry, payment-method selection, event commands and result
 * forwarding. Every method is void, so login and payment outcomes reach the caller only through
 * the supplied callbacks.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.welveren.post.CallBack;
import com.welveren.post.PayCallBack;

public interface ISDKApi {
	public void onResult(int requestCode, int resultCode, Intent data);
	public void startPay(Activity context,String goodsType,String goodsID,String mProductName,final String GameCharges,double goodsValue,String payId,String LegalCurrency,final PayCallBack callBack);
	public void setPayMethod(String[] list);
	public void login(Activity context,boolean isBack,final CallBack callback);
	public void secondLogin(Activity activity,String equipmentId,String loginType,String playerid,String token,final SecondLoginCallBack callBack);
	public void fbEvents(Activity context, String command, String playerid, String appId, String title, String content,String url);
	public void startGooglePay(Activity context,final String Id,double price,String Currency,String productName,final PayCallBack callBack);
}
