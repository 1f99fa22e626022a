/*
 * Enumerates result codes, each with a default message, and builds JSON replies of the form {code,
 * msg, data}. Negative codes are errors, 0 is FALSE and 1 is OK; RPC uses FALSE and OK for its own
 * transport results.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import org.json.JSONException;
import org.json.JSONObject;

public enum WebResult {
	
	NETWORK_NOT_ALLOWED( -1000,	"网络连接被禁止"),
	
	OPERATION_TOO_FREQUENTLY( -7,	"操作过于频繁"),
	
	PARAM_ERROR( -6,	"参数错误"),
	
	METHOD_INVOKE_ERROR( -5,	"Method Invoke Error"),
	
	METHOD_ACCESS_ERROR( -4,	"Method Access Error"),
	
	METHOD_NOT_FOUND( -3,	"No such Method"),
	
	NO_RESULT( -2,	"No Result"),
	
	UNKNOWN_ERROR( -1,	"Unknown Error"),
	
	FALSE( 0,	"False"),

	OK( 1,	"Ok");

	public final static String	DATA	= "data";

	public final static String	MSG		= "msg";

	public final static String	CODE	= "code";

	public final int			code;
	public final String			msg;

	WebResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Compares by numeric code only, so OK.equal(1) and OK.equal(1L) are both true. A Long is cut
	 * to int first, so a value outside int range can wrap onto a matching code.
	 */
	public boolean equal(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof WebResult) {
			return this.code == ((WebResult) o).code;
		} else if (o instanceof Integer) {
			return this.code == (Integer) o;
		} else if (o instanceof Long) {
			return this.code == ((Long) o).intValue();
		} else
			return false;
	}

	/**
	 * Writes into and returns the given object, replacing any existing code and msg keys.
	 */
	public JSONObject toJson(JSONObject obj) {
		try {
			obj.put(CODE, this.code);
			obj.put(MSG, this.msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		return toJson(obj);
	}

	public JSONObject toJson(JSONObject obj, String newMsg) {
		try {
			obj.put(CODE, this.code);
			obj.put(MSG, newMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public JSONObject toJson(String newMsg) {
		JSONObject obj = new JSONObject();
		return toJson(obj, newMsg);
	}

	/**
	 * Stores data under the data key. org.json's put with a null value removes the key, so
	 * makeResult(null) yields only code and msg.
	 */
	public <T> JSONObject makeResult(T data) {
		JSONObject res = toJson();

		try {
			res.put(DATA, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	public <T> JSONObject makeResult(T data, String newMsg) {
		JSONObject res = toJson(newMsg);

		try {
			res.put(DATA, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Scans all values in order, and a code not listed maps to UNKNOWN_ERROR. For example,
	 * findResult(42) returns UNKNOWN_ERROR (-1), while findResult(-6) returns PARAM_ERROR.
	 */
	public static WebResult findResult(int code) {
		for (WebResult gr : WebResult.values()) {
			if (gr.code == code) {
				return gr;
			}
		}

		return WebResult.UNKNOWN_ERROR;
	}

	public static <T> JSONObject build(WebResult gr, T data) {
		return gr.makeResult(data);
	}

	public static <T> JSONObject build(WebResult gr, T data, String newMsg) {
		return gr.makeResult(data, newMsg);
	}
}
