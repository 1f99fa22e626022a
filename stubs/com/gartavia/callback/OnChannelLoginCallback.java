/* Stand-in for the JuHe aggregation SDK, the host that loads the channel container (no registry serves it). */
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

public interface OnChannelLoginCallback {
	void onLoginSuccess(ChannelUserInfo userInfo);

	void onLoginFailed(String code, String msg, String data);
}
