/*
 * Downloads one recorded video over HTTP, using the supplied username and password, into a
 * per-user folder as an AsyncTask, with a progress dialog shown from onPreExecute until
 * onPostExecute or onCancelled. In the background, download checks storage, network and the login
 * user, streams the body into a temporary file and renames it to the video's name once the byte
 * count matches. Every outcome and progress step is posted as an integer code to messageHandler.
 * The handler records the code and length on the HistroyVideo, updates its percent and passes it
 * to the ICallBackResult, with a toast for every code except 1 and 4.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.R;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.GApplication;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Object parameters are ignored by doInBackground and the result is always null; progress
 * reaches the UI through messageHandler rather than publishProgress.
 */
public class DownVideoFile extends AsyncTask<Object, Integer, Object> implements
		IDownloadSucc {

	private String url;
	private User user;
	private Context context;
	/**
	 * totalLen holds the reply's Content-Length, -1 when none is sent; downedLen sums the bytes
	 * written so far, and messageHandler reads both to compute the percent.
	 */
	private long totalLen, downedLen;
	private HistroyVideo obj;
	private ICallBackResult callBackResult;
	/**
	 * Receives the same HistroyVideo instance after each handled message, already updated with
	 * state, length and percent.
	 */
	public static interface ICallBackResult {
		public void responseResult(HistroyVideo obj);
	}

	private int getStartDownLocal() {
		return 0;
	}

	private String userName, password;
	private CustomProgressDialog dialog;

	public DownVideoFile(Context context, ICallBackResult callBackResult, String url,
			HistroyVideo obj, String userName, String password) {
		this.context = context;
		this.url = url;
		// The login user is captured once here; if it is null, download returns before any request
		// and posts no message.
		user = ((GApplication) this.context.getApplicationContext()).getLoginUser();
		this.obj = obj;
		this.userName = userName;
		this.password = password;
		this.callBackResult = callBackResult;
		dialog = new CustomProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show(context, false);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dialog.close();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Any exception escaping download, including one thrown while closing streams in its
		// finally block, is dropped here, so the task still completes and onPostExecute closes the
		// dialog.
		try {
			download();
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		dialog.close();
	}

	public void download() throws Exception {
		// Early exits post a code instead of throwing: 2 when there is no SD card, 3 when there is
		// no network.
		if (!BaseUtil.hasSDCard()) {
			messageHandler.sendEmptyMessage(2);
			return;
		}
		if (!BaseUtil.hasInternet(context)) {
			messageHandler.sendEmptyMessage(3);
			return;
		}
		if (user == null)
			return;

		File folder = new File(CommonUtils.getDownVideoPath(user.getUserID()));
		if (!folder.exists() && !folder.isDirectory()) {
			folder.mkdirs();
		}

		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		String strFolder = CommonUtils.getDownVideoPath(user.getUserID()) + "/";
		String strPath = strFolder + obj.getName();
		// A name that would resolve outside the user's folder is reported as the generic failure
		// code 0.
		if (!isInsideFolder(strFolder, strPath)) {
			downException();
			return;
		}
		// download into a temporary file, renamed once complete
		String strTempPatch = strPath + "tnp";
		File tempFile = new File(strTempPatch);
		// The output stream below opens in append mode, so a leftover temp file is deleted and
		// recreated to start empty.
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		} else {
			tempFile.delete();
			tempFile.createNewFile();
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The credentials are offered only to the camera's own host and port.
			URL address = new URL(url);
			AuthScope scope = new AuthScope(address.getHost(), address.getPort() < 0 ? address.getDefaultPort() : address.getPort());
			UsernamePasswordCredentials login = new UsernamePasswordCredentials(
					userName, password);
			BasicCredentialsProvider provider = new BasicCredentialsProvider();
			provider.setCredentials(scope, login);
			httpClient.setCredentialsProvider(provider);
			HttpParams params = httpClient.getParams();
			// Connecting gives up after 8000 ms and a stalled read after 9000 ms; both surface as
			// IOException, which is posted as code 6.
			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 9000);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpGet httpGet = new HttpGet(url);
			Log.d("url", url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 is posted as failure code 0 without reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				int down = 0;
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				totalLen = httpEntity.getContentLength();
				byte[] buffer = new byte[1024];
				int readLength = 0;
				outputStream = new FileOutputStream(tempFile, true);
				while ((readLength = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, readLength);
					downedLen += readLength;
					down++;
					// Progress is posted once every 10 reads, which is about every 10 KB when
					// reads fill the 1024-byte buffer.
					if (down % 10 == 0) {
						sendProgress(4);
						down=0;
					}
				}
				// A Content-Length of -1 (unknown, as in a chunked reply) takes the end of the stream.
				if (totalLen < 0 || downedLen == totalLen) {
					File file1 = new File(strPath);
					tempFile.renameTo(file1);
					finishDownload();
				}
			} else {
				downException();
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before its superclass IOException, so it maps to -1
			// while other I/O errors map to 6.
			sendMessage(-1);
			LogMgr.ex("downVideo not found", e);
		} catch (IOException e) {
			sendMessage(6);
			LogMgr.ex("downVideo io", e);
		}catch (Exception e) {
			LogMgr.ex("downVideo", e);
			downException();
		} finally {
			// Runs on every path once the client exists; a failure while closing a stream
			// propagates out of download.
			httpClient.getConnectionManager().shutdown();
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." is resolved first. With folder /sdcard/v/, the name
	 * ../x.mp4 gives /sdcard/x.mp4 and fails, and an empty name resolves to the folder itself and
	 * fails. The added separator stops /sdcard/v2/a from matching /sdcard/v.
	 */
	private static boolean isInsideFolder(String folder, String path)
			throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}

	/**
	 * Takes a pooled Message and posts it, so the callbacks run on the handler's thread, not the
	 * download thread.
	 */
	private void sendMessage(int i) {
		Message msg = messageHandler.obtainMessage();
		msg.what = i;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void finishDownload() {
		// Code 1 makes the handler set the percent to 1.
		sendMessage(1);
	}

	@Override
	public void downException() {
		sendMessage(0);
	}

	@Override
	public void cancelDown(boolean extern) {
		// Code 5 gets a toast like the other non-progress codes.
		sendMessage(5);
	}

	@Override
	public void progress(int downedPage, int perSize, int totalSize) {
	}
	
	/**
	 * Behaves the same as sendMessage; download passes 4 for progress.
	 */
	public void  sendProgress(int what){
		Message msg = messageHandler.obtainMessage();
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it binds to
	 * the Looper of the thread constructing the task, and that thread must have a Looper.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every code, progress included, is stored as the download state; the length is stored
			// whenever it is nonzero, so an unknown length of -1 is stored too.
			obj.setDownState(msg.what);
			if (totalLen != 0)
				obj.setPackageInfo(totalLen);

			switch (msg.what) {
			case -1:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_od_sdcard_status_valid));
				break;
			case 1:
				obj.setPercent(1);
				callBackResult.responseResult(obj);
				break;
			case 2:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_6));
				break;
			case 5:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_rg_menu_route_plan_btn));
				break;
			case 3:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_10));
				break;
			case 0:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_route_plan_lack_data_11));
				break;
			case 4:
				// The percent is a fraction from 0 to 1; for example, 512000 of 1024000 bytes
				// gives 0.5. With an unknown length it stays 0 until code 1 sets it to 1.
				double percent = totalLen > 0 ? (double) downedLen / totalLen : 0;
				obj.setPercent(percent);
				callBackResult.responseResult(obj);
				break;
			case 6:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context, context.getString(R.string.nsdk_string_od_download_file_md5_error));
				break;
			}
		}
	};

}
