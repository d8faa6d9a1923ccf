/*
 * Runs one Alipay app payment for the commodity chosen on ConfirmBuyServiceActivity. payOrder asks
 * the backend, through AliPayOrder2, to create an order. The reply supplies partner, seller, order
 * id, total, notify URL and private key, and pay uses them to build and RSA-sign the order string,
 * then calls the SDK's PayTask on a new thread. mHandler receives the SDK result, maps it to a
 * message and reports both to the backend through AliPayOrderResult2. That reply decides, through
 * handelResult, whether the user data is saved and the screen closed; act and lastObj are set in
 * the constructor and read throughout.
 */
package com.veldanix.tachograph.buyservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.AliPayAPPReturn;
import com.veldanix.pojo.AliPayResult;
import com.veldanix.pojo.Commodity;
import com.veldanix.pojo.PayResult;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 阿里支付
 * 
 */
public class AliPayOrder implements IPayOrder {
	private ConfirmBuyServiceActivity act;

	public AliPayOrder(ConfirmBuyServiceActivity act, Commodity lastObj) {
		this.act = act;
		this.lastObj = lastObj;
	}

	private Commodity lastObj;

	/**
	 * These are the message codes mHandler handles: SDK_PAY_FLAG is posted by pay's worker and
	 * SDK_CHECK_FLAG by checkAccount's worker.
	 */
	private final int SDK_PAY_FLAG = 1;
	private final int SDK_CHECK_FLAG = 2;

	/**
	 * new Handler() binds to the looper of the thread that builds this object, so results posted
	 * from the worker threads are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// 处理支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				// 获取服务器返回 结果 交易订单ID
				AliPayResult aliPayResult = null;
				// A missing bundle leaves aliPayResult null: this toast shows, and
				// sendPayOrderResult then shows another and stops.
				Bundle bundle = msg.getData();
				if (bundle == null) {
					CustomToast.showCustomToast(act,
							act.getString(R.string.system_exception));
				} else {
					aliPayResult = (AliPayResult) bundle
							.getSerializable("aliPayResult");
				}
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				String resultStatus = payResult.getResultStatus();

				// Each known status picks its own message string, which replaces the SDK's result
				// text; any other status falls back to the pay_failed string.
				if (TextUtils.equals(resultStatus, "9000")) {
					resultInfo = act.getString(R.string.pay_success);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						resultInfo = act.getString(R.string.processing);
					} else if (TextUtils.equals(resultStatus, "4000")) {
						resultInfo = act.getString(R.string.pay_failed);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						resultInfo = act.getString(R.string.user_cancel);
					} else if (TextUtils.equals(resultStatus, "6002")) {
						resultInfo = act.getString(R.string.network_error);
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						resultInfo = act.getString(R.string.pay_failed);
					}
				}
				// resultStatus is passed through unchanged so that the server-reply handler can
				// branch on it.
				sendPayOrderResult(aliPayResult, resultStatus, resultInfo);
				break;
			case SDK_CHECK_FLAG:
				// A null or false account check shows invalid_id; only true goes on to request an
				// order.
				if (msg.obj != null) {
					boolean checkFlag = (Boolean) msg.obj;
					if (checkFlag) {
						requestPayOrder();
					} else {
						CustomToast.showCustomToast(act,
								act.getString(R.string.invalid_id));
					}
				} else {
					CustomToast.showCustomToast(act,
							act.getString(R.string.invalid_id));
				}
				break;
			default:
				break;
			}
		};
	};

	private void pay(final AliPayResult aliPayResult) {
		// Without a reply, a partner id or a seller id, no payment is started.
		if (aliPayResult == null || aliPayResult.getPartnerID() == null
				|| aliPayResult.getSellerID() == null) {
			CustomToast.showCustomToast(act,
					act.getString(R.string.service_exception));
		} else {
			String orderInfo = getOrderInfo(aliPayResult);
			// The private key used for signing comes from the server reply, not from the app.
			String sign = sign(orderInfo, aliPayResult.getMerchant_private_key());
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			// The SDK result string travels in msg.obj and the server reply in the bundle, so
			// mHandler gets both in one message.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(act);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// 增加参数
					Bundle bundle = new Bundle();
					bundle.putSerializable("aliPayResult", aliPayResult);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(AliPayResult result) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + result.getPartnerID() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + result.getSellerID() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + result.getOrderID() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + lastObj.getCommodityName() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + lastObj.getCommodityName() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + result.getTotal() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + result.getNotifyURL() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 一旦超时，该笔交易就会自动被关闭。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Every value is wrapped in double quotes and joined with &; for example, partner P and
		// seller S start the string as partner="P"&seller_id="S". Subject and body both use the
		// commodity name.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 */
	private String sign(String content, String rsaPrivate) {
		return SignUtils.sign(content, rsaPrivate);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Added after the sign parameter, so the final string ends with
		// &sign="..."&sign_type="RSA".
		return "sign_type=\"RSA\"";
	}

	// 开始请求后台获取响应信息
	public void payOrder() {
		requestPayOrder();
	}

	/***
	 * 请求后台生成支付订单
	 */
	private void requestPayOrder() {
		// Sends the user id, the commodity id, the quantity as a decimal string and an empty
		// appID.
		HttpPostThread http = new HttpPostThread(act, true, true);
		// 1.接口参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", act.getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("commodityID", lastObj.getID()));
		params.add(new BasicNameValuePair("count", new StringBuilder(String
				.valueOf(lastObj.getNumber())).toString()));
		params.add(new BasicNameValuePair("appID", ""));
		http.setParams(params);
		// 2.开始请求
		http.start_Thread("AliPayOrder2", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						// A null or non-Success reply stops the flow here without a message; pay
						// also rejects a null parsed result.
						if (obj != null && "Success".equals(obj.getStatus())) {
							// 解析对象
							AliPayResult result = (AliPayResult) obj
									.getObject(AliPayResult.class);
							// 续接支付请求
							pay(result);
						}
					}

				}, "确认支付", true);
	}

	/**
	 * 支付结果通知 （给服务器端）
	 * 
	 * @param aliPayResult
	 *            服务器端返回结果
	 * @param resultStatus
	 *            支付宝 返回 支付结果
	 * @param reason
	 *            失败原因
	 * 
	 */
	private void sendPayOrderResult(AliPayResult aliPayResult,
			final String resultStatus, final String reason) {
		if (aliPayResult == null) {
			CustomToast.showCustomToast(act,
					act.getString(R.string.system_exception));
		} else {
			HttpPostThread http = new HttpPostThread(act, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 1.接口参数
			params.add(new BasicNameValuePair("buyRecordID", aliPayResult
					.getBuyRecordID()));
			params.add(new BasicNameValuePair("result", resultStatus));
			params.add(new BasicNameValuePair("reason", reason));
			http.setParams(params);
			// 2.开始请求
			http.start_Thread("AliPayOrderResult2", params,
					new HttpPostThread.PostUICallBack() {

						@Override
						public void postUICallBack(ResponseInfo obj) {
							if (obj != null
									&& "Success".equals(obj.getStatus())) {

								AliPayAPPReturn payObj = (AliPayAPPReturn) obj
										.getObject(AliPayAPPReturn.class);
								// Both 9000 and 8000 go to handelResult with the server's pay
								// status; other codes only show the reason, and 6001 also closes
								// the screen.
								if (TextUtils.equals(resultStatus, "9000")
										|| TextUtils.equals(resultStatus,
												"8000")) { // 支付成功或处理中
									handelResult(payObj.getPayStatus(),
											payObj.getUser());
								} else { // 支付失败
									if (TextUtils
											.equals(resultStatus, "4000")) {
										CustomToast.showCustomToast(act, reason);
									} else {
										if (TextUtils
												.equals(resultStatus, "6001")) {
											CustomToast.showCustomToast(act,
													reason);
											act.finish();
										} else if (TextUtils.equals(
												resultStatus, "6002")) {
											CustomToast.showCustomToast(act,
													reason);
										} else {
											CustomToast.showCustomToast(act,
													reason);
										}
									}
								}
							} else { // 避免返回结果错误
								// If the report itself fails, the reason is shown, and the screen
								// closes only when the SDK had returned 9000.
								CustomToast.showCustomToast(act, reason);
								if (TextUtils.equals(resultStatus, "9000")) {
									act.finish();
								}
							}

						}

					}, "确认支付", true);
		}
	}

	/****
	 * 处理返回的结果
	 */
	@Override
	public void handelResult(String statusInfo, User userInfo) {
		// The server's status text decides the outcome: the success text saves the returned user
		// under the logged-in user's id and closes; the review and processing texts add a
		// buy-records hint and close; anything else is only shown.
		if ("支付成功".equals(statusInfo)) {
			User user = act.getLoginUser();
			userInfo.setId(user.getId());
			act.saveData(userInfo);
			act.finish();
		} else if ("系统审核中".equals(statusInfo) || "正在处理".equals(statusInfo)) {
			CustomToast.showCustomToast(act,
					statusInfo + act.getString(R.string.see_buy_records));
			act.finish();
		} else {
			CustomToast.showCustomToast(act, statusInfo);
		}
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	private void checkAccount() {
		// Asks the SDK on a worker thread whether an account exists and posts the boolean as
		// SDK_CHECK_FLAG; mHandler calls requestPayOrder on true.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(act);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	@Override
	public boolean isAppInstalled() {
		// Returns false whatever is installed on the device.
		return false;
	}

}
