/*
 * Implements WeChat Pay for a single Commodity. payOrder asks the server for a prepay order, keeps
 * the reply in wxPayResult and registers a broadcast receiver for BaseUtil.PAY_BACK_ACTION. It
 * then sends a signed PayReq to the WeChat app. When the payment result broadcast arrives, the
 * receiver maps ERR_CODE to a reason and posts both to the server with the stored buyRecordID. The
 * server's reply drives handelResult, which shows a toast, saves the updated user on success and
 * closes the activity. wxPayResult and receiver are shared between these steps, so payOrder must
 * succeed before a broadcast can be reported.
 */
package com.veldanix.tachograph.buyservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.Commodity;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.pojo.WeiXinPayAPPReturn;
import com.veldanix.pojo.WeiXinPayResult;
import com.veldanix.tachograph.R;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.MD5Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*WeiXinPayOrder   微信支付接口实现*/
public class WeIXinPayOrder implements IPayOrder{

	/**
	 * APP_ID is sent both to the server order call and in the PayReq. MCH_ID becomes partnerId,
	 * and WEIXIN_KEY is appended only when computing the client-side signature.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	private static final String WEIXIN_KEY = "YOUR_WECHAT_API_KEY";

	private IWXAPI msgApi = null; 
	
	private ConfirmBuyServiceActivity act;
	private Commodity lastObj;
	
	/**
	 * The API instance is created and registered at construction, so isAppInstalled and sendReq
	 * can use it right away.
	 */
	public WeIXinPayOrder(ConfirmBuyServiceActivity act,Commodity lastObj){
		this.act=act;
		this.lastObj=lastObj;
		
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi=WXAPIFactory.createWXAPI(act, APP_ID, false);
		//将该app注册到微信
		msgApi.registerApp(APP_ID);
	}
	
	@Override
	public boolean isAppInstalled() {
		// Returns true only when WeChat is installed and supports the pay API; each failing case
		// shows its own toast.
		if (msgApi!=null && msgApi.isWXAppInstalled()) {
			//OK
			if (msgApi.isWXAppSupportAPI()) {
				return true;
			}else {
				//非支持版本的微信
				CustomToast.showCustomToast(act, act.getString(R.string.wechat_nonsupport));
				return false;
			} 
		}else {
			//没有安装微信
			CustomToast.showCustomToast(act, act.getString(R.string.install_WeChat));
			return false;
		}
	}

	@Override
	public void payOrder() {
		// No server order is created unless the WeChat client check passes.
		if (isAppInstalled()) {
			HttpPostThread http = new HttpPostThread(act, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID",act.getLoginUser().getUserID()));
			params.add(new BasicNameValuePair("commodityID", lastObj.getID()));
			params.add(new BasicNameValuePair("count", lastObj.getNumber()
					+ ""));
			params.add(new BasicNameValuePair("appID", APP_ID));
			http.setParams(params);
			// Only a "Success" reply continues; any other result silently stops the payment flow.
			http.start_Thread("WeiXinPayOrder2", params, new HttpPostThread.PostUICallBack() {
						@Override
						public void postUICallBack(ResponseInfo obj) {
							if (obj != null && "Success".equals(obj.getStatus())) {
								wxPayResult = (WeiXinPayResult) obj
										.getObject(WeiXinPayResult.class);
								
								//注册广播
								if (receiver==null) {
									receiver=new PayBackBroadcastReceiver();
								}
								IntentFilter filter = new IntentFilter(BaseUtil.PAY_BACK_ACTION);
								act.registerReceiver(receiver, filter);
								
								// The receiver is registered before the request is sent, so the
								// WeChat result broadcast cannot arrive unheard.
								startPay(wxPayResult);
							}
						}
					}, "确认支付", true);
		}
	}

	
	WeiXinPayResult wxPayResult;
	private void startPay(WeiXinPayResult wxPayResult){
		// Builds the client pay request from the server's prepay ID, nonce and timestamp, with the
		// fixed package value "Sign=WXPay".
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = wxPayResult.getPrepayID();
		req.nonceStr = wxPayResult.getNonceStr();
		req.timeStamp = wxPayResult.getTimestamp();
		req.packageValue = "Sign=WXPay";

		// 再次签名
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		// Keys are added in ascending ASCII order (appid, noncestr, package, partnerid, prepayid,
		// timestamp), which the WeChat Pay signature scheme requires. genAppSign keeps this list
		// order.
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", "Sign=WXPay"));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		// extData is a fixed string passed through WeChat with the request.
		req.sign = genAppSign(signParams);
		req.extData = "app data";

		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		if (req.checkArgs()) {
			// sendReq only runs when checkArgs accepts the request; otherwise nothing is sent and
			// the receiver stays registered.
			msgApi.sendReq(req);
		}
	}

	// 微信支付签名算法sign
	private String genAppSign(List<NameValuePair> params) {
		// Joins the pairs as name=value& in list order and appends key=WEIXIN_KEY. For example,
		// "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=R&timestamp=T&key=K" is what
		// gets hashed.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(WEIXIN_KEY);

		// MD5 of the platform-default bytes, upper-cased with a fixed locale so the hex digits do
		// not depend on the device language.
		String appSign = MD5Utils.getMessageDigest(sb.toString().getBytes())
				.toUpperCase(Locale.CHINA);
		return appSign;
	}
	
	
	/**
	 * Reports the WeChat outcome to the server for the buy record created in payOrder; nothing is
	 * sent if no order reply was stored.
	 */
	private void requestWeiXinPayOrderResult(WeiXinPayResult wxPayResult,String result,String reason) {
		if (wxPayResult != null) {
			HttpPostThread http = new HttpPostThread(act, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("buyRecordID", wxPayResult
					.getBuyRecordID()));
			params.add(new BasicNameValuePair("result", result));
			params.add(new BasicNameValuePair("reason", reason));
			http.setParams(params);
			http.start_Thread("WeiXinPayOrderResult2", params,
					new HttpPostThread.PostUICallBack() {
						@Override
						public void postUICallBack(ResponseInfo obj) {
							if (obj != null && "Success".equals(obj.getStatus())) {
								//注销广播
								act.unregisterReceiver(receiver);
								
								// The receiver is unregistered above only after a "Success" reply.
								// The server's pay status and refreshed user are then passed to
								// handelResult.
								WeiXinPayAPPReturn payReturn = (WeiXinPayAPPReturn) obj
										.getObject(WeiXinPayAPPReturn.class);
								
								handelResult(payReturn.getPayStatus(),payReturn.getUser());
							}
						}
					}, "确认支付", false);
		}
	}

	
	@Override
	public void handelResult(String statusInfo,final User userInfo){
		// Status strings from the server choose the toast; any unrecognised status is shown
		// verbatim.
		if ("支付成功".equals(statusInfo)) {
			CustomToast.showCustomToast(act, act.getString(R.string.pay_success));
			
			//修改成功的用户信息
			User user=act.getLoginUser();
			// The returned user gets the logged-in user's local id before saving, so saveData
			// updates the existing user entry.
			userInfo.setId(user.getId());
			act.saveData(userInfo);
		}else if ("未支付".equals(statusInfo)) {
			CustomToast.showCustomToast(act, act.getString(R.string.user_cancel));
		}else if ("支付失败".equals(statusInfo)) {
			CustomToast.showCustomToast(act, act.getString(R.string.pay_failed));
		}else {
			CustomToast.showCustomToast(act, statusInfo);
		}
		
		// The confirmation activity closes for every status, including failures.
		act.finish();
	}
	////////////////////////////////////////////////////////////////////////////////////
	PayBackBroadcastReceiver receiver;
	/**
	 * Inner class, so it can read the outer wxPayResult and call requestWeiXinPayOrderResult when
	 * WeChat's result broadcast arrives.
	 */
	public class PayBackBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction() == BaseUtil.PAY_BACK_ACTION) {
				// The raw numeric code is sent as "result". A missing ERR_CODE defaults to 1,
				// which matches no case below and leaves reason empty.
				String codeString = String.valueOf(intent.getIntExtra(
						"ERR_CODE", 1));

				int errCode = intent.getIntExtra("ERR_CODE", 1);
				String reason = "";
				// 微信返回的错误码
				switch (errCode) {
				// Codes 0, -1, -2, -4 and -5 map to readable reasons; any other code sends an
				// empty reason.
				case 0:
					reason = "支付成功";
					break;
				case -1:
					reason = "支付失败";
					break;
				case -2:
					reason = "支付取消";
					break;
				case -4:
					reason = "认证失败";
					break;
				case -5:
					reason = "版本不支持";
					break;
				default:
					break;
				}

				// 向服务器发送支付结果
				requestWeiXinPayOrderResult(wxPayResult, codeString, reason);
			}
		}
	}
}
