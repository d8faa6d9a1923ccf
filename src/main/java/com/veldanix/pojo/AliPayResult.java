/*
 * Carries one AliPay payment result as ten string properties, each read and written through its
 * own getter and setter with no checks or conversion. Nothing is set on construction, so every
 * property stays null until its setter runs.
 */
package com.veldanix.pojo;

import java.io.Serializable;

public class AliPayResult implements Serializable{
	private String Sign;
	public String getSign() {
		return Sign;
	}
	public void setSign(String sign) {
		Sign = sign;
	}
	/**
	 * Total is kept as text, so any amount arithmetic needs the caller to parse it first. A null
	 * or non-numeric value is not rejected here.
	 */
	private String Total;
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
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
	private String SellerID;
	public String getSellerID() {
		return SellerID;
	}
	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}
	private String NotifyURL;
	public String getNotifyURL() {
		return NotifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		NotifyURL = notifyURL;
	}
	private String DeadlinePayTime;
	public String getDeadlinePayTime() {
		return DeadlinePayTime;
	}
	public void setDeadlinePayTime(String deadlinePayTime) {
		DeadlinePayTime = deadlinePayTime;
	}
	private String PartnerID;
	public String getPartnerID() {
		return PartnerID;
	}
	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}
	/**
	 * Holds the key string exactly as passed to the setter, and the getter hands back that same
	 * reference.
	 */
	private String Merchant_private_key;
	public String getMerchant_private_key() {
		return Merchant_private_key;
	}
	public void setMerchant_private_key(String merchant_private_key) {
		Merchant_private_key = merchant_private_key;
	}
	/**
	 * PostValue is an opaque string that is stored and returned unchanged.
	 */
	private String PostValue;
	public String getPostValue() {
		return PostValue;
	}
	public void setPostValue(String postValue) {
		PostValue = postValue;
	}
}
