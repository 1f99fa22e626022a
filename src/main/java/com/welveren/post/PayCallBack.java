/*
 * Payment outcome callback with a result string for success or failure.
 */
package com.welveren.post;

public interface PayCallBack {
	void success(String result);

	void fail(String result);
}
