/*
 * Stand-in for the WeChat SDK's PayReq, written from this app's calls.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public boolean checkArgs() {
		return appId != null && partnerId != null && prepayId != null && nonceStr != null
				&& timeStamp != null && packageValue != null && sign != null;
	}
}
