/* Billing stand-in for Google Play billing's IabHelper: it answers unpaid; only a test's own call makes it deliver a purchase. */
package com.example.android.trivialdrivesample.util;

/** Holds no purchase: nothing is ever left unconsumed here. */
public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
