/* Stand-in for the JuHe aggregation SDK, the host that loads the channel container (no registry serves it). */
package com.gartavia.callback;

public interface OnInitCallBack {
	void onInitSuccess(String msg);
}
