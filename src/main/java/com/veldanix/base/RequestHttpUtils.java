/*
 * Runs an HTTP GET on a new thread as soon as an instance is built, optionally behind a progress
 * dialog. The worker calls request, which adds the parameters to the URL and answers
 * authentication challenges with the given user name and password. A main-looper Handler then
 * closes the dialog and passes the body, wrapped in ResponseInfo2, to the callback. The object
 * itself keeps nothing.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldanix.pojo.ResponseInfo2;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One GET request to the dash cam's CGI with the device credentials, started by the constructor.
 * The reply body reaches the callback on the UI thread; a failed request gives an empty body.
 */
public class RequestHttpUtils {

	public interface CallBackInfo {
		void responseResult(ResponseInfo2 obj);
	}

	public RequestHttpUtils(Context ctx, CallBackInfo callBack,
			ArrayList<NameValuePair> params, String url, String userName,
			String password) {
		this(ctx, callBack, params, url, userName, password, true);
	}

	/**
	 * @param isShow
	 *            shows the progress dialog while the request runs
	 */
	public RequestHttpUtils(Context ctx, final CallBackInfo callBack,
			final ArrayList<NameValuePair> params, final String url,
			final String userName, final String password, boolean isShow) {
		final CustomProgressDialog dialog = isShow ? new CustomProgressDialog() : null;
		// A null dialog means isShow was false, and the close step below checks for it too.
		if (dialog != null) {
			dialog.show(ctx);
		}
		// Bound to the main looper rather than the caller's, so the callback runs on the UI thread
		// even when the constructor is called from a worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; request catches exceptions and returns an empty
				// string on failure.
				final String body = request(params, url, userName, password);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.close();
						}
						if (callBack != null) {
							// The callback cannot tell a failed request from an empty reply, since
							// both arrive as an empty body.
							callBack.responseResult(new ResponseInfo2(body));
						}
					}
				});
			}
		}, "RequestHttpUtils").start();
	}

	private static String request(ArrayList<NameValuePair> params, String url,
			String userName, String password) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			if (params != null && !params.isEmpty()) {
				url += (url.contains("?") ? "&" : "?")
						+ URLEncodedUtils.format(params, "UTF-8");
			}
			BasicCredentialsProvider provider = new BasicCredentialsProvider();
			// AuthScope.ANY offers these credentials to any host and realm that challenges the
			// request.
			provider.setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(userName, password));
			httpClient.setCredentialsProvider(provider);
			HttpParams httpParams = httpClient.getParams();
			// Connecting may take up to 8000 ms and each wait for data up to 9000 ms before an
			// exception ends the request.
			HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
			HttpConnectionParams.setSoTimeout(httpParams, 9000);
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// A status other than 200, or a reply with no body, falls through to the empty result.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& response.getEntity() != null) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception ex) {
			LogMgr.ex("RequestHttpUtils", ex);
		} finally {
			// Releases the connections on every path, the successful return included.
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}
}
