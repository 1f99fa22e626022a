/*
 * Runs one HTTP GET or POST on an AsyncTask and reports the outcome through a Callback on the main
 * thread. get and post each build an HttpRequest subclass that owns a fresh client, wrap it in
 * RPCAsyncTask and start it. The task returns a map keyed by Response names holding a WebResult
 * code, and onPostExecute parses that map into JSON and routes it to onSuccess or onFailure. A
 * static HttpContext with a cookie store is created by the first request and shared by later
 * requests that ask for cookies. Timeouts are static and copied only when a POST request is built.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RPC {
	static final String LOG_TAG = "RPC";
	/**
	 * Timeouts are in milliseconds and default to 60 s each; only HttpPostRequest reads them, at
	 * construction.
	 */
	static int sConnectTimeout = 60 * 1000;
	static int sSocketTimeout = 60 * 1000;
	/**
	 * Created lazily by the first request and never reset, so cookies stored from one response are
	 * sent with later cookie-using requests.
	 */
	static HttpContext mHttpContext =null;
	
	
	
	/**
	 * Affects only POST requests built after this call, since existing requests have already
	 * copied the values into their own params.
	 */
	public static void setTimeout(int connectTimeout,
			int socketTimeout) {
		sConnectTimeout = connectTimeout;
		sSocketTimeout = socketTimeout;
	}

	public static class CryptType {
		public final static int NONE = 0;

		public final static int SESSION_SECRET = 1;

		public final static int COMMON_SECRET = 2;
	}

	/**
	 * Every method is a no-op so a caller overrides only the events it needs. AsyncTask calls
	 * onStart first, then exactly one of onSuccess, onFailure or onCancelled.
	 */
	public static abstract class Callback {
		public void onStart() {
		}

		public void onSuccess(JSONObject res, Header[] headers) {
		}

		public void onCancelled() {
		}

		public void onFailure(int errno, String error) {
		}
	}

	public static abstract class Interceptor {
		public boolean onResult(JSONObject res, Header[] headers) {
			return false;
		}

	}

	/**
	 * Runs one HttpRequest in the background and turns its outcome into a map keyed by Response
	 * names, which onPostExecute converts into callback calls.
	 */
	static class RPCAsyncTask extends AsyncTask<Object, Object, Object> {
		HttpRequest mHttpRequest;
		Callback mCb;

		RPCAsyncTask(HttpRequest req, Callback cb) {
			this.mHttpRequest = req;
			this.mCb = cb;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			Map<String, Object> results = new HashMap<String, Object>();
			
			// Without network the request is not attempted; the result carries
			// WebResult.FALSE.code (0) and the tag network_invalid.
			if(CommonUtils.instance().isNetWorkActive() == false){
				results.put(Response.CODE, WebResult.FALSE.code);
				results.put(Response.CONTENT, "network_invalid");
			}else {
				// isInit makes the request that creates the shared context use it even when
				// useCookie is false, so that response's cookies are stored.
				boolean isInit = false;
				try {
					if (mHttpContext == null) {
						CookieStore c = new BasicCookieStore();
						mHttpContext = new BasicHttpContext();
						mHttpContext.setAttribute(ClientContext.COOKIE_STORE, c);
						isInit = true;
					}

					HttpResponse response = null;

					if (mHttpRequest.useCookie() || isInit) {
						response = mHttpRequest.getHttpClient().execute(
								mHttpRequest.getHttpRequest(), mHttpContext);
					} else {
						response = mHttpRequest.getHttpClient().execute(
								mHttpRequest.getHttpRequest());
					}

					if (response != null) {
						int statusCode = response.getStatusLine()
								.getStatusCode();
						Header[] headers = response.getAllHeaders();
						HttpEntity entity = response.getEntity();

						// Only status 200 counts as success. Any other status, such as 404 or 500,
						// becomes FALSE with net_error, and its body is not read.
						if (statusCode == 200) {
							// UTF-8 is applied only when the response does not declare its own
							// charset.
							String entityContent = EntityUtils.toString(entity,
									HTTP.UTF_8);

							results.put(Response.CODE, WebResult.OK.code);
							results.put(Response.CONTENT, entityContent);
							results.put(Response.HEADERS, headers);
						} else {
							results.put(Response.CODE, WebResult.FALSE.code);
							results.put(Response.CONTENT, "net_error");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "UnsupportedEncodingException");
					
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "encoding_error");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "ClientProtocolException");
					
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "net_excpetion");
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "IOException");
					
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "io_exception");
				} catch (OutOfMemoryError e) {
					// Catching OutOfMemoryError covers a response body too large to read into one
					// string.
					e.printStackTrace();
					Log.d(LOG_TAG, "OutOfMemoryError");
					
					results.put(Response.CODE, WebResult.FALSE.code);
					results.put(Response.CONTENT, "inner_error");
				} finally {
					// Each HttpRequest owns its own client, so shutting down its connection
					// manager frees that client's connections. After this, the same HttpRequest
					// cannot be executed again.
					mHttpRequest.getHttpClient().getConnectionManager().shutdown();
				}
			}

			return results;
		}

		/**
		 * Once the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
		 * callback sees onCancelled and never onSuccess or onFailure.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (mCb != null) {
				mCb.onCancelled();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> res = (Map<String, Object>) result;

				// The code is 1 (OK) or 0 (FALSE), as set in doInBackground. Transport failures
				// and the parse failures below both reach onFailure with 0, and only the error
				// string tells them apart.
				int errno = (Integer) res.get(Response.CODE);
				if (errno == WebResult.OK.code) { // 正常返回
					String content = (String) res.get(Response.CONTENT);
					Header[] headers = (Header[]) res.get(Response.HEADERS);

					// A 200 response whose body is not a JSON object throws here and falls to the
					// outer catch, which reports onFailure(0, message).
					JSONObject obj = new JSONObject(content);

					// Callback exceptions are caught at this inner level, so an exception thrown
					// inside onSuccess does not also trigger onFailure.
					try {
						if (mCb != null) {
							mCb.onSuccess(obj, headers);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else { // 非正常返回
					String error = (String) res.get(Response.CONTENT);

					try {
						if (mCb != null) {
							mCb.onFailure(errno, error);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				try {
					if (mCb != null) {
						mCb.onFailure(0, e.getMessage());
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mCb != null) {
				mCb.onStart();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Holds the prepared request, its params, the client that will run it and the cookie flag;
	 * subclasses fill these in their constructors. getHttpContext returns null, and RPCAsyncTask
	 * uses the static shared context instead.
	 */
	public static abstract class HttpRequest {
		HttpUriRequest request;

		BasicHttpParams httpParams;
		HttpClient mHttpClient;
		boolean mUseCookie;
		
		public HttpUriRequest getHttpRequest() {
			return request;
		}

		public BasicHttpParams getHttpParams() {
			return httpParams;
		}

		public HttpClient getHttpClient() {
			return mHttpClient;
		}

		public HttpContext getHttpContext() {
			return null;
		}

		public boolean useCookie() {
			return mUseCookie;
		}
	}

	public interface RPCTask {
		public boolean cancel(boolean interrupted);
	}

	public static class Response {

		public final static String CONTENT = "content";

		public final static String CODE = "code";

		public final static String HEADERS = "headers";

	}

	public static class Result {

		public final static String DATA = "data";

		public final static String MESSAGE = "msg";

		public final static String CODE = "code";

	}

	public static class HttpGetRequest extends HttpRequest {

		private String mUrl;

		/**
		 * The params argument is not read, so any query must already be in urlString. The client
		 * is built without the timeout params and uses the library defaults.
		 */
		public HttpGetRequest(String urlString, JSONObject params,
				boolean useCookie) {
			mUrl = urlString;
			mUseCookie = useCookie;
			
			request = new HttpGet(mUrl);
			mHttpClient = new DefaultHttpClient();
		}

		@Override
		public HttpUriRequest getHttpRequest() {
			return request;
		}

		@Override
		public BasicHttpParams getHttpParams() {
			return null;
		}

	}

	public static class HttpPostRequest extends HttpRequest {

		private String mUrl;
		private JSONObject mParams;

		public HttpPostRequest(String urlString, JSONObject params,
				boolean useCookie) {
			mUrl = urlString;
			mParams = params;
			mUseCookie = useCookie;

			// expect-continue is turned off so the body is sent at once, rather than after waiting
			// for a 100 Continue reply.
			httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					RPC.sConnectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, RPC.sSocketTimeout);
			HttpClientParams.setRedirecting(httpParams, true);
			httpParams.setBooleanParameter("http.protocol.expect-continue",
					false);

			request = new HttpPost(mUrl);

			List<NameValuePair> paramsList = new LinkedList<NameValuePair>();

			// Each JSON key becomes a form field holding its value's toString, sent in UTF-8; for
			// example {"id":7,"name":"a b"} is sent as id=7&name=a+b. A key whose value cannot be
			// read is skipped. A null params object sends an empty body.
			if (mParams != null) {
				Iterator<?> iter = mParams.keys();

				while (iter.hasNext()) {
					String key = (String) iter.next();
					try {
						String value = mParams.get(key).toString();
						paramsList.add(new BasicNameValuePair(key, value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			try {
				((HttpPost) request).setEntity(new UrlEncodedFormEntity(
						paramsList, HTTP.UTF_8));
				mHttpClient = new DefaultHttpClient(this.getHttpParams());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// On this failure both the request and the client are left null.
				request = null;
				mHttpClient = null;
			}
		}
	}

	public static RPCTask get(String urlString, JSONObject params,
			boolean useCookie, Callback cb) {

		// The local wrapper exposes only cancel, so callers can stop the AsyncTask but cannot
		// reach its result or state.
		class RPCTaskImpl implements RPCTask {
			final AsyncTask<Object, Object, Object> mAsyncTask;

			public RPCTaskImpl(AsyncTask<Object, Object, Object> asyncTask) {
				this.mAsyncTask = asyncTask;
			}

			@Override
			public boolean cancel(boolean interrupted) {
				return this.mAsyncTask.cancel(interrupted);
			}
		}

		RPCTask task = null;
		try {
			HttpRequest getReq = new HttpGetRequest(urlString, params,
					useCookie);
			// execute starts the task and returns it. If the executor rejects the task, task stays
			// null and the caller receives null rather than an exception.
			task = new RPCTaskImpl(new RPCAsyncTask(getReq, cb).execute());
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			Log.d(LOG_TAG, String.valueOf(e.getMessage()));
		}

		return task;
	}

	public static RPCTask post(String urlString, JSONObject params,
			boolean useCookie, Callback cb) {

		class RPCTaskImpl implements RPCTask {
			final AsyncTask<Object, Object, Object> mAsyncTask;

			public RPCTaskImpl(AsyncTask<Object, Object, Object> asyncTask) {
				this.mAsyncTask = asyncTask;
			}

			@Override
			public boolean cancel(boolean interrupted) {
				return this.mAsyncTask.cancel(interrupted);
			}
		}

		RPCTask task = null;
		try {
			HttpRequest postReq = new HttpPostRequest(urlString, params,
					useCookie);
			// As in get, but ExceptionInInitializerError is also caught, and it likewise leaves
			// the returned task null.
			task = new RPCTaskImpl(new RPCAsyncTask(postReq, cb).execute());
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}

		return task;
	}
}
