/*
 * Three-way outcome callback, each case carrying a result string.
 */
package com.welveren.post;

public interface SHYFBShareCallBack {
	void success(String result);

	void cancel(String result);

	void error(String result);
}
