/*
 * Carries a WeiXin payment result as eight string properties: signature, prepay id, order and
 * buy-record ids, app and merchant ids, timestamp and nonce. Each is null until its setter is
 * called and is returned unchanged by its getter.
 */
package com.veldanix.pojo;

import java.io.Serializable;

public class WeiXinPayResult implements Serializable {
	private String Sign;
	public String getSign() {
		return Sign;
	}
	public void setSign(String sign) {
		Sign = sign;
	}
	private String PrepayID;
	public String getPrepayID() {
		return PrepayID;
	}
	public void setPrepayID(String prepayID) {
		PrepayID = prepayID;
	}
	private String OrderID;
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	private String BuyRecordID;
	public String getBuyRecordID() {
		return BuyRecordID;
	}
	public void setBuyRecordID(String buyRecordID) {
		BuyRecordID = buyRecordID;
	}
	private String AppID;
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	private String MchID;
	public String getMchID() {
		return MchID;
	}
	public void setMchID(String mchID) {
		MchID = mchID;
	}
	/**
	 * Timestamp is text, so callers must parse it before any time arithmetic.
	 */
	private String Timestamp;
	public String getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}
	private String NonceStr;
	public String getNonceStr() {
		return NonceStr;
	}
	public void setNonceStr(String nonceStr) {
		NonceStr = nonceStr;
	}
}
