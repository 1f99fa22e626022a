/* Billing stand-in for Google Play billing's IabHelper: it answers unpaid; only a test's own call makes it deliver a purchase. */
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		// Shows the raw response code, where the sample shows its description.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
