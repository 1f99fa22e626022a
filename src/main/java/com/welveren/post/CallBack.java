/*
 * Receives Ansy's raw reply text after a successful final request.
 */
package com.welveren.post;

public interface CallBack {
	void result(String result);
}
