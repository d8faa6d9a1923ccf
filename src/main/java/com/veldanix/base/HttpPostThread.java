/*
 * Runs one HTTP POST on a worker thread and reports the result through a PostUICallBack.
 * start_Thread stores the request, then asks JudgeLocalNetWork to classify the network. A remote
 * result leads to startRequest; the other results build a ResponseInfo with a fixed status and
 * call the callback at once. startRequest binds a UIHandler, may show a progress dialog and starts
 * a thread that runs run. run posts through BaseHttpPost and sends the result, null on exception,
 * to the handler, which closes the dialog, may show a toast and passes the response to the
 * callback.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.R;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.baseVideoInfo.IScanInfo;
import com.veldanix.tachograph.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.tachograph.baseVideoInfo.NetWorkFlag;
import com.veldanix.utils.CustomToast;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/***
 * http post请求多线程 UI更新模板类
 *
 */
public class HttpPostThread implements Runnable {

	private Context ctx;
	private User user;
	/**
	 * When true, startRequest creates and shows the progress dialog, and the handler closes it;
	 * the one-argument constructor leaves it false.
	 */
	private boolean isLoading;
	/**
	 * Controls whether toasts are shown: false with the one-argument constructor, true with the
	 * two-argument one.
	 */
	private boolean isTip;
	private Thread postThread;
	/**
	 * Created in startRequest; run depends on it already existing because its finally block sends
	 * through it.
	 */
	private UIHandler uiHandler;
	private PostUICallBack postUICallBack;
	private CustomProgressDialog dialog;
	private String svcName;
	private List<NameValuePair> params;
	private String tagH;
	private String TAG = "HttpPostThread";
	private boolean isGPS = false;

	public HttpPostThread(Context ctx) {
		this.ctx = ctx;
		loadUser();
	}

	public HttpPostThread(Context ctx, boolean isLoading) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = true;
		loadUser();
	}

	public HttpPostThread(Context ctx, boolean isLoading, boolean isTip) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = isTip;
		loadUser();
	}

	public HttpPostThread(Context ctx, boolean isLoading, boolean isTip,
			boolean isGPS) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = isTip;
		this.isGPS = isGPS;
		loadUser();
	}

	/**
	 * Casts the application context to GApplication, so the app must use that Application class;
	 * the user is read once here, so a later login change is not seen by this instance.
	 */
	private void loadUser() {
		GApplication app = (GApplication) ctx.getApplicationContext();
		this.user = app.getLoginUser();
	}

	public void start_Thread(String svcName, List<NameValuePair> params,
			PostUICallBack postUICallBack, String tagH) {
		// Defaults isPopSet to true; the flag is only passed on to JudgeLocalNetWork.
		start_Thread(svcName, params, postUICallBack, tagH, true);
	}

	public void start_Thread(String svcName, List<NameValuePair> params,
			PostUICallBack postUICallBack, String tagH, boolean isPopSet) {
		this.svcName = svcName;
		this.params = params;
		this.postUICallBack = postUICallBack;
		this.tagH = tagH;
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(ctx,
				new IScanInfo() {

					@Override
					public void scanResultInfo(int netWorkFlag) {
						switch (netWorkFlag) {
						case NetWorkFlag.remote:
							startRequest();
							break;
						// Both the toast and the Fail response happen only when isTip is set; with
						// isTip false the callback is not called for this result.
						case NetWorkFlag.localtion:
							if (isTip) {
								CustomToast.showCustomToast(
										ctx,
										ctx.getString(R.string.nsdk_string_cruise_voice_safe));
								ResponseInfo obj = new ResponseInfo("");
								obj.setStatus("Fail");
								postUICallBack.postUICallBack(obj);
							}
							break;
						case NetWorkFlag.closeNetWork:
							ResponseInfo obj = new ResponseInfo("");
							obj.setResult("");
							// Callers must compare against this exact literal, spelled as written.
							obj.setStatus("closeNetWrok");
							postUICallBack.postUICallBack(obj);
							break;
						case NetWorkFlag.cancelSet:
							ResponseInfo obj2 = new ResponseInfo("");
							obj2.setResult("");
							obj2.setStatus("Cancel");
							postUICallBack.postUICallBack(obj2);
							break;
						// Any other flag ends the request with no callback.
						default:
							break;
						}

					}

				}, isPopSet);
		netWork.judgeNetWorkType();
	}

	private void startRequest() {
		setSvcName(svcName);
		setParams(params);
		setPostUICallBack(postUICallBack);
		setTagH(tagH);
		// 创建一个与UI线程绑定的Handler
		uiHandler = new UIHandler();
		// 创建POST请求处理线程
		postThread = new Thread(this);
		postThread.setName("HttPost");
		// The dialog is shown before the thread starts, so it is already open when the handler
		// later closes it.
		if (isLoading) {
			dialog = new CustomProgressDialog();
			dialog.show(ctx, false);
		}

		postThread.start();
	}

	@Override
	public void run() {
		Log.i(TAG, "正在执行   tagH=" + getTagH());
		// Stays null when postExecute throws, which sends the handler into its final else branch.
		ResponseInfo reponseResult = null;
		try {
			BaseHttpPost<ResponseInfo> httppost = new BaseHttpPost<ResponseInfo>(); 
			reponseResult = httppost.postExecute(svcName, params, user);
		} catch (Exception ex) {
			// Appending "" turns a null exception message into the text "null" instead of passing
			// null to Log.
			Log.e(tagH, ex.getMessage() + "");
		} finally {
			// The finally block makes sure a message reaches the handler even after a failure,
			// which is what closes the dialog.
			Message msgUI = uiHandler.obtainMessage();
			msgUI.obj = reponseResult;
			msgUI.sendToTarget();
		}

	}

	/**
	 * 更新UI线程的Handler
	 *
	 */
	private class UIHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {

			try {

				super.dispatchMessage(msg);
				if (isLoading) {
					// Guarded by isLoading because the dialog is only created when that flag is
					// set.
					dialog.close();
				}
				ResponseInfo responseObj = (ResponseInfo) msg.obj;
				if (responseObj != null
						&& "Success".equals(responseObj.getStatus())
						&& getPostUICallBack() != null) {
					getPostUICallBack().postUICallBack(responseObj);
				} else if (responseObj != null
						&& "Fail".equals(responseObj.getStatus())) {
					Log.e(TAG, "getPostUICallBack() = null  "+getTagH());
					if (isTip) {
						CustomToast.showCustomToast(ctx,
								responseObj.getMessage());
					}
					getPostUICallBack().postUICallBack(responseObj);
				} else if (responseObj != null
						&& "systemError".equals(responseObj.getStatus())) {
					if (isTip) {
						CustomToast.showCustomToast(
								ctx,
								ctx.getString(R.string.nsdk_string_cruise_voice_safe_open));
					}
					getPostUICallBack().postUICallBack(responseObj);
				} else if (responseObj != null
						&& "Error".equals(responseObj.getStatus())) {
					if (isTip) {
						CustomToast.showCustomToast(
								ctx,
								ctx.getString(R.string.nsdk_string_cruise_voice_safe_close));
					}
					getPostUICallBack().postUICallBack(responseObj);
				} else if (responseObj != null
						&& "Timeout".equals(responseObj.getStatus())) {
					if (isTip) {
						CustomToast.showCustomToast(
								ctx,
								ctx.getString(R.string.nsdk_string_cruise_voice_safe_desc));
					}
					getPostUICallBack().postUICallBack(responseObj);
				} else {
					// Reached for a null response and for any status not matched above.
					if (isTip) {
						CustomToast.showCustomToast(
								ctx,
								ctx.getString(R.string.nsdk_string_cruise_voice_safe_desc));
					}
					getPostUICallBack().postUICallBack(responseObj);
				}

				Log.i(TAG, "执行结束  tagH=" + getTagH() + " UI更新");

			} catch (Exception ex) {
				// Exceptions thrown while routing, including those from the callback itself, are
				// logged here and not rethrown.
				Log.e(tagH, ex.getMessage() + "");
			}
		}
	}

	public String getTagH() {
		return tagH;
	}

	public void setTagH(String tagH) {
		this.tagH = tagH;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	public PostUICallBack getPostUICallBack() {
		return postUICallBack;
	}

	public void setPostUICallBack(PostUICallBack postUICallBack) {
		this.postUICallBack = postUICallBack;
	}

	/**
	 * 回调接口 需要实现此接口
	 *
	 */
	public interface PostUICallBack extends Serializable {

		/**
		 * responseObj is null when the request threw; for non-remote network results this is
		 * called from the JudgeLocalNetWork callback rather than from the handler.
		 */
		void postUICallBack(ResponseInfo responseObj);
	}

}
