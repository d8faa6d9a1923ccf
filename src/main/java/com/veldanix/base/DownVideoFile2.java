/*
 * Downloads one recorded video over HTTP, using the supplied username and password, into a
 * per-user folder on a CBaseThread started by startThread, with no dialog. download checks
 * storage, network and the login user, streams the body into a temporary file and renames it to
 * the video's name once the byte count matches. Each outcome and each read is posted as an integer
 * code to messageHandler. The handler updates the HistroyVideo's state, length and percent and
 * passes it to the ICallBackResult, with a toast for every code except 1 and 4.
 */
package com.veldanix.base;

import android.content.Context;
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

public class DownVideoFile2 implements IDownloadSucc {

	private String url;
	private User user;
	private Context context;
	/**
	 * totalLen is the reply's Content-Length, -1 if absent; downedLen is the running count of
	 * written bytes, read by messageHandler for the percent.
	 */
	private long totalLen, downedLen;
	private HistroyVideo obj;
	private ICallBackResult callBackResult;
	private CBaseThread baseThread;

	public static interface ICallBackResult {
		public void responseResult(HistroyVideo obj);
	}

	private String userName, password;

	public DownVideoFile2(Context context, ICallBackResult callBackResult,
			String url, HistroyVideo obj, String userName, String password) {
		this.context = context;
		this.url = url;
		// Captured once; a null user makes download return silently without posting any code.
		user = ((GApplication) this.context.getApplicationContext())
				.getLoginUser();
		this.obj = obj;
		this.userName = userName;
		this.password = password;
		this.callBackResult = callBackResult;
	}

	public void startThread() {
		// The runner calls download and logs anything it throws, so errors never leave the thread;
		// the result handler does nothing, because outcomes arrive through messageHandler.
		baseThread = new CBaseThread(new IRunThread() {

			@Override
			public <T> Object RunMethod() {
				try {
					download();
				} catch (Exception e) {
					LogMgr.ex("startThread",e);
				}
				return null;
			}
		}, new IThreadResult() {

			@Override
			public <T> void handleResult(T result) {

			}
		}, 0, "DownVideoFile2");
		baseThread.start();
	}

	public void download() throws Exception {
		// Posts 2 when there is no SD card and 3 when there is no network, instead of throwing.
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
		// A name resolving outside the user's folder is reported as failure code 0.
		if (!isInsideFolder(strFolder, strPath)) {
			downException();
			return;
		}
		// download into a temporary file, renamed once complete
		String strTempPatch = strPath + "tnp";
		File tempFile = new File(strTempPatch);
		// The stream below appends, so any leftover temp file is recreated empty first.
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
			// A URL without a port yields -1 from getPort, so the scheme default is used, such as
			// 80 for http.
			AuthScope scope = new AuthScope(address.getHost(), address.getPort() < 0 ? address.getDefaultPort() : address.getPort());
			UsernamePasswordCredentials login = new UsernamePasswordCredentials(
					userName, password);
			BasicCredentialsProvider provider = new BasicCredentialsProvider();
			provider.setCredentials(scope, login);
			httpClient.setCredentialsProvider(provider);
			HttpParams params = httpClient.getParams();
			// A connect wait over 8000 ms or a read stall over 9000 ms throws an IOException,
			// posted as code 6.
			HttpConnectionParams.setConnectionTimeout(params, 8000);
			HttpConnectionParams.setSoTimeout(params, 9000);
			HttpConnectionParams.setTcpNoDelay(params, true);
			HttpGet httpGet = new HttpGet(url);
			Log.d("url", url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				totalLen = httpEntity.getContentLength();
				byte[] buffer = new byte[1024];
				int readLength = 0;
				outputStream = new FileOutputStream(tempFile, true);
				while ((readLength = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, readLength);
					downedLen += readLength;
					// Progress is posted after every read, so a 1 MB file read in full 1024-byte
					// chunks posts about 1000 messages.
					sendProgress(4);
				}
				// An unknown length (-1, as in a chunked reply) takes the end of the stream.
				if (totalLen < 0 || downedLen == totalLen) {
					File file1 = new File(strPath);
					tempFile.renameTo(file1);
					finishDownload();
				}
			} else {
				downException();
			}
		} catch (FileNotFoundException e) {
			// This clause must precede the IOException one, since FileNotFoundException is its
			// subclass; it maps to -1.
			sendMessage(-1);
			LogMgr.ex("downVideo not found", e);
		} catch (IOException e) {
			sendMessage(6);
			LogMgr.ex("downVideo io", e);
		} catch (Exception e) {
			LogMgr.ex("downVideo", e);
			downException();
		} finally {
			// A close failure here propagates out of download to the runner, which only logs it.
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
	 * Canonical paths resolve ".." first. With folder /sdcard/v/, ../x.mp4 becomes /sdcard/x.mp4
	 * and fails, and an empty name resolves to the folder itself and fails. The added separator
	 * keeps /sdcard/v2 from passing.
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
	 * Posting moves callback work from the download thread to messageHandler's thread.
	 */
	private void sendMessage(int i) {
		Message msg = messageHandler.obtainMessage();
		msg.what = i;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void finishDownload() {
		sendMessage(1);
	}

	@Override
	public void downException() {
		sendMessage(0);
	}

	@Override
	public void cancelDown(boolean extern) {
		sendMessage(5);
	}

	@Override
	public void progress(int downedPage, int perSize, int totalSize) {
	}

	public void sendProgress(int what) {
		Message msg = messageHandler.obtainMessage();
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Bound at construction to the calling thread's Looper, so callbacks and toasts run there
	 * while download runs inside baseThread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every code, progress included, becomes the download state, and any nonzero length,
			// including -1, is stored.
			obj.setDownState(msg.what);
			if (totalLen != 0)
				obj.setPackageInfo(totalLen);

			switch (msg.what) {
			case -1:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context,
						context.getString(R.string.nsdk_string_od_sdcard_status_valid));
				break;
			case 1:
				obj.setPercent(1);
				callBackResult.responseResult(obj);
				break;
			case 2:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(
						context,
						context.getString(R.string.nsdk_string_route_plan_lack_data_6));
				break;
			case 5:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(
						context,
						context.getString(R.string.nsdk_string_rg_menu_route_plan_btn));
				break;
			case 3:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(
						context,
						context.getString(R.string.nsdk_string_route_plan_lack_data_10));
				break;
			case 0:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(
						context,
						context.getString(R.string.nsdk_string_route_plan_lack_data_11));
				break;
			case 4:
				// For example, 256000 of 1024000 bytes gives 0.25; without a known length the
				// percent stays 0 until code 1 sets 1.
				double percent = totalLen > 0 ? (double) downedLen / totalLen : 0;
				obj.setPercent(percent);
				callBackResult.responseResult(obj);
				break;
			case 6:
				callBackResult.responseResult(obj);
				BaseUtil.showToast(context,
						context.getString(R.string.nsdk_string_od_download_file_md5_error));
				break;
			}
		}
	};

}
