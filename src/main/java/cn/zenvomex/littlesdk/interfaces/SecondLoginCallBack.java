/*
 * Receives the outcome of secondLogin, a result string on success or an error text on failure.
 */
package cn.zenvomex.littlesdk.interfaces;

public interface SecondLoginCallBack {

	public void success(String str);
	public void fail(String error);
}
