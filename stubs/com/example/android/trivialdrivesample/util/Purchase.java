/* Billing stand-in for Google Play billing's IabHelper: it answers unpaid; only a test's own call makes it deliver a purchase. */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String token;

	public Purchase(String sku, String developerPayload, String token) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Built from three fields, unlike the sample, which returns the purchase JSON it was given.
	 */
	public String getOriginalJson() {
		try {
			return new JSONObject().put("productId", sku).put("developerPayload", developerPayload)
					.put("purchaseToken", token).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
