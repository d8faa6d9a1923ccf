/*
 * Same POST flow as HttpPostThread, with fewer options: only a remote result from
 * JudgeLocalNetWork leads on, and other results report nothing. startRequest stores the request,
 * binds a UIHandler to the current thread's looper and always shows a progress dialog. run
 * performs the POST on the thread that calls it and sends the result to that handler, so run must
 * come after startRequest. The handler closes the dialog, shows a toast on the Fail, Error and
 * fallback paths, and passes the response to the callback.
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

public class HttpPostThreadService {

	private Context ctx;
	private User user;
	private boolean isGPS ;
	private UIHandler uiHandler;
	private PostUICallBack postUICallBack;
	private CustomProgressDialog dialog;
	private String svcName;
	private List<NameValuePair> params;
	private String tagH;
	private String TAG = "HttpPostThread";


	/**
	 * Toasts and the progress dialog are not optional here, unlike in HttpPostThread.
	 */
	public HttpPostThreadService(Context ctx,boolean isGPS) {
		this.ctx = ctx;
		this.isGPS = isGPS;
		loadUser();
	}


	private void loadUser() {
		GApplication app = (GApplication) ctx.getApplicationContext();
		this.user = app.getLoginUser();
	}

	public void start_Thread(String svcName, List<NameValuePair> params,
			PostUICallBack postUICallBack, String tagH) {
		this.svcName = svcName;
		this.params = params;
		this.postUICallBack = postUICallBack;
		this.tagH = tagH;
		// Built without an isPopSet flag, unlike HttpPostThread.
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(ctx,
				new IScanInfo() {

					@Override
					public void scanResultInfo(int netWorkFlag) {
						switch (netWorkFlag) {
						case NetWorkFlag.remote:
							startRequest();
							break;
						// Local, closed-network and cancel results all land here, so the callback
						// is not invoked for them.
						default:
							break;
						}

					}

				});
		netWork.judgeNetWorkType();
	}

	private void startRequest() {
		setSvcName(svcName);
		setParams(params);
		setPostUICallBack(postUICallBack);
		setTagH(tagH);
		// 创建一个与UI线程绑定的Handler
		uiHandler = new UIHandler();
		// Shown for every request; dispatchMessage closes it, which relies on this having run
		// first.
		dialog = new CustomProgressDialog();
		dialog.show(ctx);
	}

	/**
	 * Blocks its caller for the whole POST. uiHandler must already exist from startRequest,
	 * because the finally block sends through it even after an exception.
	 */
	public void run() {
		Log.i(TAG, "正在执行   tagH=" + getTagH());
		ResponseInfo reponseResult = null;
		try {
			BaseHttpPost<ResponseInfo> httppost = new BaseHttpPost<ResponseInfo>();
			reponseResult = httppost.postExecute(svcName, params, user);
		} catch (Exception ex) {
			Log.e(tagH, ex.getMessage() + "");
		} finally {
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
				// Closed before super.dispatchMessage, so the dialog is gone even if later routing
				// throws.
				dialog.close();
				super.dispatchMessage(msg);
				ResponseInfo responseObj = (ResponseInfo) msg.obj;
				if (responseObj != null
						&& "Success".equals(responseObj.getStatus())
						&& getPostUICallBack() != null) {
					getPostUICallBack().postUICallBack(responseObj);
				} else if (responseObj != null
						&& "Fail".equals(responseObj.getStatus())) {
					CustomToast.showCustomToast(ctx,
							responseObj.getMessage());
					getPostUICallBack().postUICallBack(responseObj);
				}else if (responseObj != null
						&& "Error".equals(responseObj.getStatus())) {
					CustomToast.showCustomToast(
							ctx,
							ctx.getString(R.string.nsdk_string_cruise_voice_camera_desc));
					getPostUICallBack().postUICallBack(responseObj);
				}else {
					CustomToast.showCustomToast(
							ctx,
							ctx.getString(R.string.nsdk_string_cruise_voice_safe_desc));
					getPostUICallBack().postUICallBack(responseObj);
				}
				Log.i(TAG, "执行结束  tagH=" + getTagH() + " UI更新");

			} catch (Exception ex) {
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

		void postUICallBack(ResponseInfo responseObj);
	}

}
