/*
 * Drives a payment screen: it inflates its layout and views by resource name, reads account and
 * product details from the Bundle, and offers pay methods in a spinner. Choosing
 * Constants.PAY_METHOD_MOLPAY fetches a product list on a worker thread, then fills three chained
 * spinners (currency, method, product) from DealMolPayInfo, and the last one sets price, amount,
 * currency and productId. The OK button either opens a login URL in another app or creates an
 * order on a worker thread. The order number goes into SHY_OrderNum, and the handler then starts
 * GoToPay, whose reply ends in success or fail on GGodSdkImp's pay callback.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.DealMolPayInfo;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

import com.welveren.post.WebApi;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayView implements IContainerView {

	private ContainerActivity activity = null;
	private Spinner allmethods_spinner, molcurrency_spinner, molmethod_spinner,
			molproduct_spinner;
	private TextView allmethods_text, molcurrency_text, molmethod_text,
			molproduct_text;
	private String[] allmethodsArray, molCurrencyArray, molMethodsArray,
			molProductIdArray;
	private Button mol_ok, pay_back;
	/**
	 * Set only by the product spinner listener; amount is in hundredths, produced by YuanToFen,
	 * and both stay null until a product is chosen.
	 */
	private String amount, currency;
	/**
	 * Written by CreateOrderNum's worker thread before it posts message 4 or 5, so GoToPay,
	 * started from the handler, sends the new order number.
	 */
	private String SHY_OrderNum = "";
	private double price;
	private String productId, productName;
	private String accountId, platformId, password, serverId;
	private DealMolPayInfo dmpi = null;
	
	
	public PayView(ContainerActivity activity, Bundle Data) {
		this.activity = activity;
		// Views are looked up by name at runtime, so the layout and every id below must exist
		// under these names in the host app's package.
		activity.setContentView(activity.getResources().getIdentifier(
				"shy_pay_view", "layout", activity.getPackageName()));
		allmethods_text = (TextView) activity.findViewById(activity
				.getResources().getIdentifier("allmethods_text", "id",
						activity.getPackageName()));
		molcurrency_text = (TextView) activity.findViewById(activity
				.getResources().getIdentifier("molcurrency_text", "id",
						activity.getPackageName()));
		molmethod_text = (TextView) activity.findViewById(activity
				.getResources().getIdentifier("molmethod_text", "id",
						activity.getPackageName()));
		molproduct_text = (TextView) activity.findViewById(activity
				.getResources().getIdentifier("molproduct_text", "id",
						activity.getPackageName()));

		allmethods_spinner = (Spinner) activity.findViewById(activity
				.getResources().getIdentifier("allmethods_spinner", "id",
						activity.getPackageName()));
		molcurrency_spinner = (Spinner) activity.findViewById(activity
				.getResources().getIdentifier("molcurrency_spinner", "id",
						activity.getPackageName()));
		molmethod_spinner = (Spinner) activity.findViewById(activity
				.getResources().getIdentifier("molmethod_spinner", "id",
						activity.getPackageName()));
		molproduct_spinner = (Spinner) activity.findViewById(activity
				.getResources().getIdentifier("molproduct_spinner", "id",
						activity.getPackageName()));

		mol_ok = (Button) activity.findViewById(activity.getResources()
				.getIdentifier("mol_ok", "id", activity.getPackageName()));
		pay_back = (Button) activity.findViewById(activity.getResources()
				.getIdentifier("pay_back", "id", activity.getPackageName()));

		// Missing Bundle keys give null strings and a price of 0.0.
		allmethodsArray = Data.getStringArray("ALLMETHODS");
		accountId = Data.getString("ACCOUNTID");
		platformId = Data.getString("PLATFORMID");
		password = Data.getString("PASSWORD");
		serverId = Data.getString("SERVERID");
		this.productId = Data.getString("PRODUCT_ID");
		this.productName = Data.getString("PRODUCT_NAME");
		this.price = Data.getDouble("PRICE");
		
		// Application of the Array to the Spinner

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
				this.activity,
				this.activity.getResources().getIdentifier("myspinner",
						"layout", this.activity.getPackageName()),
				this.allmethodsArray);
		spinnerArrayAdapter
				.setDropDownViewResource(this.activity
						.getResources()
						.getIdentifier("shy_spinner_item", "layout",
								this.activity.getPackageName()));

		// Once laid out, the spinner reports an initial selection of position 0, so the visibility
		// logic below runs without any user input.
		allmethods_spinner.setAdapter(spinnerArrayAdapter);

		allmethods_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onNothingSelected(AdapterView<?> parent) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Only the currency row is shown here; the method and product rows appear
						// later as each lower spinner gets a selection, while any other method
						// hides all four MOL rows.
						if(allmethodsArray[position].equals(Constants.PAY_METHOD_MOLPAY)){
							molcurrency_text.setVisibility(View.VISIBLE);
							molcurrency_spinner.setVisibility(View.VISIBLE);
							// Runs each time MOLPAY is selected, so the product list is fetched
							// again and the chained spinners are rebuilt.
							getMolProductsInfo();
						}else{
							molcurrency_text.setVisibility(View.GONE);
							molcurrency_spinner.setVisibility(View.GONE);
							molmethod_text.setVisibility(View.GONE);
							molmethod_spinner.setVisibility(View.GONE);
							molproduct_spinner.setVisibility(View.GONE);
							molproduct_text.setVisibility(View.GONE);
						}
					}
				});

		mol_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is made by the selected item's text; text that matches none of the
				// three constants makes the button do nothing.
				if (allmethods_spinner.getSelectedItem().toString()
						.equals(Constants.PAY_METHOD_GUANWANG)) {
					payLogin(activity,accountId, password, platformId, serverId);
				} else if (allmethods_spinner.getSelectedItem().toString()
						.equals(Constants.PAY_METHOD_MOLCARD)) {
					/* MOL點數卡使用固定的 ProductId：MOL_CARD */
					productId="MOL_CARD";
					CreateOrderNum(productId,"MOL_CARD");
					
				} else if (allmethods_spinner.getSelectedItem().toString()
						.equals(Constants.PAY_METHOD_MOLPAY)) {
					
					// Uses productId as last set by the product spinner, or the Bundle's
					// PRODUCT_ID if no product has been selected yet.
					CreateOrderNum(productId,"MOL");

				}

			}
		});

		pay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling reports the fixed reason "pay cancel" before closing.
				GGodSdkImp.instance().getPayCallback().fail("pay cancel");
				activity.finish();
			}
		});
	}
	/**
	 * Builds a JSON object of account, password and platform, passes its text through Util.Encrypt
	 * and appends the result as the Data query parameter. An ACTION_VIEW intent hands the URL to
	 * another app, so no pay callback fires and this screen stays open. Exceptions are only
	 * printed.
	 */
	private void payLogin(Activity activity,String accountString,String password,String platformId,String serverNo) {
		
		try {
	        JSONObject json = new JSONObject();
	        
	        json.put("Account", accountString);
	        json.put("Password", password);
	        json.put("PlatformID", platformId);
	        String data = Util.Encrypt(json.toString());
		
	        String payLoginUrl = Constants.SERVER_URL+"PayLogin?GameID="+ Constants.GAME_ID +"&ServerNo="+serverNo+"&Data="+data+"&APKID="+Constants.APK_ID;
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(payLoginUrl));
			activity.startActivity(it);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * The parameter productId shadows the field, and the worker thread reads the parameter. The
	 * network call runs off the main thread; the pay callbacks in this method are called on that
	 * worker thread.
	 */
	private void CreateOrderNum(String productId,String payType) {

		new Thread(new Runnable() {
			public void run() {
				try {

					String url = Constants.SERVER_URL + "CreateOrder";
							
					// The Key is the uppercase MD5 of these values joined in exactly this order,
					// so changing the order or any single value changes the hash.
					String key = md5(Constants.GAME_KEY+accountId
							+ platformId+productId+Constants.GAME_ID
							+ serverId+Constants.APK_ID+ Constants.GAME_IV);
					Map<String, String> nvps = new HashMap<String, String>();
					nvps.put("Account", accountId);
					nvps.put("PlatformID", platformId);
					nvps.put("Product", productId);
					nvps.put("GameID", Constants.GAME_ID);
					nvps.put("ServerNo", serverId);
					nvps.put("IP", Uri.decode(Util.getLocalIpAddress()));
					nvps.put("Key", key);
					nvps.put("APKID", Constants.APK_ID);
					String response = WebApi.doPost(url, nvps);
					Log.d("kxd", "response = " + response);
					// A null reply from WebApi.doPost is treated as a failed order.
					if (response == null) {
						GGodSdkImp.instance().getPayCallback().fail("create order failed");
						activity.finish();
					} else {
						try {
							JSONObject res=new JSONObject(response);
							// "0000" is the only success status. The order number is stored, then
							// message 4 is posted for "MOL" and message 5 for "MOL_CARD". Any
							// other payType stores the number but posts nothing.
							if(res.getString("StatusCode").equals("0000")){
								SHY_OrderNum=res.getString("OrderNo");
								if(payType.equals("MOL")){
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								}else if(payType.equals("MOL_CARD")){
									Message m = new Message();
									m.what = 5;
									handler.sendMessage(m);
								}
								
							} else {
								// On a non-success status the raw response text is passed to
								// fail().
								GGodSdkImp.instance().getPayCallback().fail(response);
								activity.finish();
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
							GGodSdkImp.instance().getPayCallback().fail("create order failed");
							activity.finish();
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					GGodSdkImp.instance().getPayCallback().fail("create order failed");
					activity.finish();
				}

			}
		}).start();
	}
	/**
	 * Contents is JSON with Amount and Currency for "MOL", and the productId for "MOL_CARD". The
	 * reply is forwarded to the handler as message 2, and a null reply fails the payment here on
	 * the worker thread.
	 */
	private void GoToPay(final String Contents, final String payType) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> nvps = new HashMap<String, String>();
				nvps.put("OrderNo", SHY_OrderNum);
				nvps.put("PayType", payType);
				nvps.put("Contents", Contents);
				nvps.put("IP", Uri.decode(Util.getLocalIpAddress()));
				String response = WebApi.doPost(Constants.SERVER_URL + "GoToPay", nvps);
				if (response == null) {
					GGodSdkImp.instance().getPayCallback().fail("GoToPay failed");
					activity.finish();
				} else {
					Message message = new Message();
					message.what = 2;
					message.obj = response;
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * 获取mol的产品信息
	 */
	private void getMolProductsInfo(){
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {

					String path = Constants.SERVER_URL+"GamePayMode?GameID="+Constants.GAME_ID;
					// A non-null body goes to the handler as message 6. A null body fails the
					// payment, but an exception is only printed and the screen stays open.
					String response = WebApi.doGet(path);
					Log.d("kxd", "path = " + path);
					if (response != null) {
						Message message = new Message();
						message.what = 6;
						message.obj = response;
						handler.sendMessage(message);

					}
					else {
						GGodSdkImp.instance().getPayCallback().fail("get mol product error");
						activity.finish();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
			
		}).start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs PayView, so every
	 * case below can touch views. Codes: 2 is the GoToPay reply, 4 is a created MOL order, 5 is a
	 * created MOL_CARD order and 6 is the product list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 4: {
				
				Log.d("kxd", "mol amount : "+ amount);
				try {
					// For a chosen money of "10.5", amount is "1050", so Contents becomes a JSON
					// object with Amount "1050" and the chosen Currency.
					GoToPay(new JSONObject().put("Amount", amount).put("Currency", currency).toString(), "MOL");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 5:
				// For MOL_CARD the click handler has already set productId to "MOL_CARD", and that
				// value is sent as Contents.
				GoToPay(productId, "MOL_CARD");
				break;

			case 6:
				dealMolProductInfo(msg.obj.toString());
				break;
			case 2:
				try {
					 JSONObject res=new JSONObject(msg.obj.toString());
				     Toast.makeText(activity,res.getString("Message"), Toast.LENGTH_SHORT).show();
					// Both "0000" and "1005" count as success. Either way the raw reply is passed
					// on, after its Message field has been shown as a toast; unparsable JSON
					// counts as failure.
					if(res.getString("StatusCode").equals("0000") || res.getString("StatusCode").equals("1005")){
						GGodSdkImp.instance().getPayCallback().success(msg.obj.toString());
						activity.finish();
					}else{
						GGodSdkImp.instance().getPayCallback().fail(msg.obj.toString());
						activity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GGodSdkImp.instance().getPayCallback().fail(msg.obj.toString());
					activity.finish();
				}
				break;

			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	public boolean onBackPressed() {
		
		return false;
	}

	public void onResume() {
		
		
	}

	public void onDestory() {
		
		
	}
	
	/**
	 * Replaces dmpi with the newly parsed info, so the spinners built afterward index into this
	 * data.
	 */
	private void dealMolProductInfo(String res){
		this.dmpi = new DealMolPayInfo(res);
		showMolCurrencyCodeSpinner();
	}
	private void showMolCurrencyCodeSpinner(){
		this.molCurrencyArray = this.dmpi.getMolPayCurrencyName();
		// Application of the Array to the Spinner

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
				this.activity,
				this.activity.getResources().getIdentifier("myspinner",
						"layout", activity.getPackageName()),
				this.molCurrencyArray);
		spinnerArrayAdapter
				.setDropDownViewResource(this.activity
						.getResources()
						.getIdentifier("shy_spinner_item", "layout",
								this.activity.getPackageName()));

		this.molcurrency_spinner.setAdapter(spinnerArrayAdapter);

		this.molcurrency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				molmethod_spinner.setVisibility(View.VISIBLE);
				molmethod_text.setVisibility(View.VISIBLE);
				// The method list is taken for the chosen currency's position and replaces the
				// method spinner's adapter, which triggers the next level in turn.
				molMethodsArray = dmpi.getSecondName(position);
				showMolSecondNameSpinner(molMethodsArray);
			}
		});
	}
	private void showMolSecondNameSpinner(final String[] res){
		// Application of the Array to the Spinner

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this.activity,
				this.activity.getResources().getIdentifier("myspinner",
						"layout", activity.getPackageName()), res);
		spinnerArrayAdapter
				.setDropDownViewResource(this.activity
						.getResources()
						.getIdentifier("shy_spinner_item", "layout",
								this.activity.getPackageName()));

		this.molmethod_spinner.setAdapter(spinnerArrayAdapter);

		this.molmethod_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				molproduct_spinner.setVisibility(View.VISIBLE);
				molproduct_text.setVisibility(View.VISIBLE);
				// The product list is taken by the method spinner's position.
				molProductIdArray = dmpi.getThirdName(position);
				showMolProductsSpinner(molProductIdArray);
			}
		});
	}
	/*
	 * 展示mol的spinner
	 */
	private void showMolProductsSpinner(final String[] res) {

		// Application of the Array to the Spinner

		ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this.activity,
				this.activity.getResources().getIdentifier("myspinner",
						"layout", activity.getPackageName()), res);
		spinnerArrayAdapter
				.setDropDownViewResource(this.activity
						.getResources()
						.getIdentifier("shy_spinner_item", "layout",
								this.activity.getPackageName()));

		this.molproduct_spinner.setAdapter(spinnerArrayAdapter);

		this.molproduct_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String thirdname_choose = res[position];
				Log.d("kxd", "thirdname_choose = " + thirdname_choose);
				Log.d("kxd", "thirdCurrency_choose = "
						+ dmpi.getCurrency(position));
				Log.d("kxd", "thirdMoney_choose = "
						+ dmpi.getMoney(position));
				
				// Double.parseDouble throws NumberFormatException if the money string is not
				// numeric.
				price = Double.parseDouble(dmpi.getMoney(position));
				// For example, a money value of "10.5" gives amount "1050".
				amount = YuanToFen(dmpi.getMoney(position));
				
				currency = dmpi.getCurrency(position);
				productName = res[position];
				// The product's display name serves as both productId and productName; productId
				// is what the MOL order is later created with.
				productId = res[position];
				
			}
		});

	}
	/**
	 * 将以元为单位的金额字符串转换为以分为单位的字符串
	 * 
	 * @param price 以元为单位的金额
	 * @return 以分为单位的金额
	 */
	private String YuanToFen(String price) {
		// Only the first dot is used. "12" gives "1200", "12.5" gives "1250", "12." gives "1200",
		// and leading zeros are kept, so "0.05" gives "005".
		int position = price.indexOf(".");
		String q, h;
		String s;
		if (position == -1) {
			s = price + "00";
		} else {
			// 前面部分为函数返回值的第一部分q
			q = price.substring(0, position);
			// 后部分为函数返回值的第二部分
			h = price.substring(position + 1);

			// A trailing dot with no digits counts as zero hundredths.
			if (h.length() == 0) {
				h = h + "00";
			} else if (h.length() == 1) {
				h = h + "0";
			} else if (h.length() > 1) {
				// Extra digits are cut off without rounding, so "3.999" gives "399".
				h = h.substring(0, 2);
			}

			s = q + h;

		}
		return s;

	}
	
	private String md5(String source) {
		String s = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5',
				'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md.update(source.getBytes());
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is promoted to int with sign extension, and the mask keeps only the
				// high nibble. For byte -81 (0xAF), the value 0xFFFFFFAF shifts to 0x0FFFFFFA and
				// masks to 10, which gives 'a'; the next line gives 'f'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The lowercase hex table output is uppercased, giving 32 characters from 0-9 and A-F.
		return s.toUpperCase();
	}
}
