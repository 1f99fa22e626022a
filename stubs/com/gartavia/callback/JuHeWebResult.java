/* Stand-in for the JuHe aggregation SDK, the host that loads the channel container (no registry serves it). */
package com.gartavia.callback;

public interface JuHeWebResult {
	void result(String res);
}
