/*
 * Sends the app's HTTP requests and reports each outcome to a DianNetWorkCallbackListener as a
 * DianHttpAction carrying the request and its response. One lazily built instance shares a single
 * AsyncHttpClient for asynchronous GET and POST. Their success handlers build the response, and
 * their failure handlers defer to the inherited onError for error codes. Image upload instead uses
 * a blocking HttpClient created per call. Both client kinds get the same 15-second timeouts and a
 * user agent naming the installed app version and the device.
 */
package com.dradevik.user.ui.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dradevik.user.intfact.DianNetWorkCallbackListener;
import com.dradevik.user.ui.DradeVikApp;
import com.dradevik.user.ui.bean.DianHttpAction;
import com.dradevik.user.ui.bean.DianHttpResponse;
import com.dradevik.user.ui.bean.DianRequest;
import com.dradevik.user.ui.utils.DLog;
import com.dradevik.user.ui.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class DianNetWorkClient extends BaseNetWorkClient {
	/**
	 * Held for getDianNetWorkClientInstance and set on its first call.
	 */
	private static DianNetWorkClient mDianNetWorkClient = null;
	/**
	 * Applied in milliseconds to every timeout set in this class.
	 */
	private static final int TIME_OUT = 15000;
	private AsyncHttpClient mAsyncHttpClient = null;

	public DianNetWorkClient() {
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(TIME_OUT);
		// Allows at most one retry of a failed request.
		mAsyncHttpClient.setMaxRetriesAndTimeout(1, TIME_OUT);
		
		// Used only if the package lookup below fails.
		String versionName = "2.7.0";
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Dalvik +");
		stringBuilder.append(Build.VERSION.SDK);
		stringBuilder.append("( linux U; Android ");
		stringBuilder.append(Build.VERSION.RELEASE);
		stringBuilder.append("; ");
		stringBuilder.append(Build.MODEL);
		stringBuilder.append(") ");
		
		PackageManager pm = DradeVikApp.getInstance().getPackageManager(); // 获得PackageManager对象
		try {
			PackageInfo packInfo = pm.getPackageInfo(
					DradeVikApp.getInstance().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Each insert goes to the front, so the prefixes end up in reverse order of the calls.
		// With version 2.7.0, SDK 19, release 4.4 and model X the agent reads "ddsc_user_v2.7.0
		// android-async-http/1.4.4 Dalvik +19( linux U; Android 4.4; X) ".
		stringBuilder.insert(0, " android-async-http/1.4.4 ").insert(0, versionName).insert(0, "ddsc_user_v");
		mAsyncHttpClient.setUserAgent(stringBuilder.toString());
		DLog.d("最大连接数 --->" + mAsyncHttpClient.getMaxConnections());
		DLog.d("超时时间 --->" + mAsyncHttpClient.getTimeout());
	}

	/**
	 * Creates the shared client on the first call and returns that same one afterwards. Every
	 * caller therefore shares its AsyncHttpClient and can cancel requests through it.
	 */
	public static DianNetWorkClient getDianNetWorkClientInstance() {
		if (mDianNetWorkClient == null) {
			mDianNetWorkClient = new DianNetWorkClient();
		}
		return mDianNetWorkClient;
	}

	/**
	 * Returns true only when an active network exists, reports itself connected and is in state
	 * CONNECTED. A missing ConnectivityManager, no active network or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a new blocking client with the same timeouts and user agent as the shared one, plus
	 * an 8192-byte socket buffer and redirects turned off. A 3xx response therefore comes back to
	 * the caller instead of being followed.
	 */
	public static HttpClient createNewHttpClient()
	{
		HttpParams httpParams = null;
		httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, false);

		String versionName = "2.7.0";
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Dalvik +");
		stringBuilder.append(Build.VERSION.SDK);
		stringBuilder.append("( linux U; Android ");
		stringBuilder.append(Build.VERSION.RELEASE);
		stringBuilder.append("; ");
		stringBuilder.append(Build.MODEL);
		stringBuilder.append(") ");
		PackageManager pm = DradeVikApp.getInstance().getPackageManager(); // 获得PackageManager对象
		try {
			PackageInfo packInfo = pm.getPackageInfo(
					DradeVikApp.getInstance().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		stringBuilder.insert(0, " android-async-http/1.4.4 ").insert(0, versionName).insert(0, "ddsc_user_v");

		HttpProtocolParams.setUserAgent(httpParams, stringBuilder.toString());

		return new DefaultHttpClient(httpParams);
	}

	public void doGet(DianRequest dianRequest,
			final DianNetWorkCallbackListener onCallbackListener) {
		final DianHttpAction dianHttpAction = new DianHttpAction();

		dianHttpAction.dianRequest = dianRequest;
		// A null request or an empty GET URL never reaches the network: the listener gets
		// errorCode 7 at once, on the calling thread.
		if (null == dianHttpAction.dianRequest
				|| SystemUtils.isEmpty(dianHttpAction.dianRequest
						.getGetRequestUrl())) {
			dianHttpAction.mDianHttpResponse = new DianHttpResponse();
			dianHttpAction.mDianHttpResponse.errorCode = 7;
			if (onCallbackListener != null)
				onCallbackListener.onCallbackListener(dianHttpAction);
			return;
		}

		final String url = dianHttpAction.dianRequest.getGetRequestUrl();	
		DLog.d("doGetAsyncHttp -- url ---- " + url);
		DLog.i("请求 URL： " + url);
		mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				DLog.d(url + " response =  "
						+ (response == null ? "" : response));
				// A callbackCode of 0 hands the body to the DianHttpResponse string constructor.
				// Any other value keeps the raw body in res with errorCode 0, for the listener to
				// read itself.
				if (dianHttpAction.dianRequest.callbackCode == 0) {
					dianHttpAction.mDianHttpResponse = new DianHttpResponse(
							response.toString());
				} else {
					dianHttpAction.mDianHttpResponse = new DianHttpResponse();
					dianHttpAction.mDianHttpResponse.errorCode = 0;
					dianHttpAction.mDianHttpResponse.res = response;
				}
				if (onCallbackListener != null)
					onCallbackListener.onCallbackListener(dianHttpAction);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure goes to onError, which replaces the response with one holding only an
				// error code and then calls the listener.
				DianNetWorkClient.this.onError(dianHttpAction, error, onCallbackListener);
			}
		});
	}

	public void doPost(DianRequest dianRequest,
			final DianNetWorkCallbackListener onCallbackListener) {
		final DianHttpAction dianHttpAction = new DianHttpAction();
		dianHttpAction.dianRequest = dianRequest;
		
		RequestParams params = new RequestParams();
		// Null or empty params send the POST without form fields; otherwise each entry is added as
		// a string pair.
		if (dianRequest.params != null && dianHttpAction.dianRequest.params.size() > 0) {			
			for (Map.Entry<String, String> entry : dianHttpAction.dianRequest.params.entrySet()) {
				params.add(entry.getKey(), entry.getValue());
			}						
		}
		// The POST goes to the url field directly, while doGet uses getGetRequestUrl.
		mAsyncHttpClient.post(dianHttpAction.dianRequest.url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						DLog.d("  response= " + response);
						if (dianHttpAction.dianRequest.callbackCode == 0) {
							dianHttpAction.mDianHttpResponse = new DianHttpResponse(
									response.toString());
						} else {
							dianHttpAction.mDianHttpResponse = new DianHttpResponse();
							dianHttpAction.mDianHttpResponse.errorCode = 0;
							dianHttpAction.mDianHttpResponse.res = response;
						}
						if (onCallbackListener != null)
							onCallbackListener.onCallbackListener(dianHttpAction);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DianNetWorkClient.this.onError(dianHttpAction, error, onCallbackListener);
					}
				});
	}


	/**
	 * Runs on the calling thread and blocks until the upload ends. Exceptions from execute or from
	 * reading the body go to the caller, not to onError.
	 */
	public void updateImage(String url, File rebId,
			DianNetWorkCallbackListener onCallbackListener) throws Exception {

		DianHttpAction dianHttpAction = new DianHttpAction();
		dianHttpAction.dianRequest = new DianRequest();
		dianHttpAction.dianRequest.url = url;
		DLog.d(" url ---- " + url);

		HttpClient httpClient = null;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
		HttpPost httpPost = new HttpPost(dianHttpAction.dianRequest.url);
		httpClient = new DefaultHttpClient(httpParameters);
		try {

			/**
			 * creat a entity
			 */
			MultipartEntity mulentity = new MultipartEntity();
			mulentity.addPart("image", new FileBody(new File(rebId.getPath()),
					"image/*"));
			httpPost.addHeader(mulentity.getContentType());
			httpPost.setEntity(mulentity);
			HttpResponse response = httpClient.execute(httpPost);

			int responseState = response.getStatusLine().getStatusCode();
			// Only status 200 builds a response from the body. Any other status reaches the
			// listener with mDianHttpResponse null, which listeners must check.
			if (responseState == 200) {

				String resquery = EntityUtils.toString(response.getEntity());
				dianHttpAction.mDianHttpResponse = new DianHttpResponse(
						resquery);
				if (onCallbackListener != null)
					onCallbackListener.onCallbackListener(dianHttpAction);

			} else {
				dianHttpAction.mDianHttpResponse = null;
				if (onCallbackListener != null) {
					onCallbackListener.onCallbackListener(dianHttpAction);
				}

			}
		} finally {
			// Shuts down this call's own connection manager whether the request succeeded, failed
			// or threw.
			httpClient.getConnectionManager().shutdown();
		}

	}
	/**
	 * Delegates to the shared AsyncHttpClient, cancelling the requests tied to the given context.
	 */
	public void cancelRequests(Context context,boolean mayInterruptIfRunning) {
		mAsyncHttpClient.cancelRequests(context,mayInterruptIfRunning);
	}
	public void cancelAllRequests(boolean mayInterruptIfRunning) {
	}
}
