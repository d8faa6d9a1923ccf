/*
 * Models one purchase record as a flat set of string properties: order identifiers, the commodity
 * and its quantities, payment state and times, and the message text exchanged during payment.
 * Every value is a String, including prices, counts, flags and timestamps, so parsing, validation
 * and comparison fall to the code that reads it. Each field starts null and has a plain getter and
 * setter. BuyRecordItems holds a list of these records.
 */
package com.veldanix.pojo;

import java.io.Serializable;

public class BuyRecord implements Serializable {

	/**
	 * ID, OrderID and PrepayID are independent strings, and nothing here links them or checks them
	 * against one another.
	 */
	private String ID;
	private String OrderID;
	private String PrepayID;
    private String UserID;
    private String CommodityID;
    private String CommodityName;
    /**
     * Price, count and total are three separate strings, and CommodityTotal is not computed from
     * the other two. A caller that changes one must update the rest itself: setting price "10" and
     * count "3" leaves the total as whatever was last set.
     */
    private String CommodityPrice;
    private String CommodityCount;
    private String CommodityType;
    private String CommodityTotal;
    private String ConfirmOrderTime;
    /**
     * IsDeleted, IsPayed and PayStatus are flags kept as text, so tests must compare strings, for
     * example with equals, rather than booleans. A null value means the flag was never set.
     */
    private String IsDeleted;
    private String PayPrice;
    private String PayTime;
    private String IsPayed;
    private String PayStatus;
    private String PayType;
    /**
     * StartTime and EndTime are plain strings, and no ordering between them is enforced.
     */
    private String StartTime;
    private String EndTime;
    /**
     * The return, post, callback and query message fields store raw text verbatim.
     */
    private String AppReturnValue;
    private String PayReturnValue;
    private String PostMessage;
    /**
     * The field and its accessors share this spelling, so renaming one without the others splits
     * the property.
     */
    private String PostResturnMessage;
    private String CallBackMessage;
    private String QueryOrderMessage;
    private String CreatedBy;
    private String CreatedTime;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public String getPrepayID() {
		return PrepayID;
	}
	public void setPrepayID(String prepayID) {
		PrepayID = prepayID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getCommodityID() {
		return CommodityID;
	}
	public void setCommodityID(String commodityID) {
		CommodityID = commodityID;
	}
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}
	public String getCommodityPrice() {
		return CommodityPrice;
	}
	public void setCommodityPrice(String commodityPrice) {
		CommodityPrice = commodityPrice;
	}
	public String getCommodityCount() {
		return CommodityCount;
	}
	public void setCommodityCount(String commodityCount) {
		CommodityCount = commodityCount;
	}
	public String getCommodityType() {
		return CommodityType;
	}
	public void setCommodityType(String commodityType) {
		CommodityType = commodityType;
	}
	public String getCommodityTotal() {
		return CommodityTotal;
	}
	public void setCommodityTotal(String commodityTotal) {
		CommodityTotal = commodityTotal;
	}
	public String getConfirmOrderTime() {
		return ConfirmOrderTime;
	}
	public void setConfirmOrderTime(String confirmOrderTime) {
		ConfirmOrderTime = confirmOrderTime;
	}
	public String getIsDeleted() {
		return IsDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		IsDeleted = isDeleted;
	}
	public String getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(String payPrice) {
		PayPrice = payPrice;
	}
	public String getPayTime() {
		return PayTime;
	}
	public void setPayTime(String payTime) {
		PayTime = payTime;
	}
	public String getIsPayed() {
		return IsPayed;
	}
	public void setIsPayed(String isPayed) {
		IsPayed = isPayed;
	}
	public String getPayStatus() {
		return PayStatus;
	}
	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getAppReturnValue() {
		return AppReturnValue;
	}
	public void setAppReturnValue(String appReturnValue) {
		AppReturnValue = appReturnValue;
	}
	public String getPayReturnValue() {
		return PayReturnValue;
	}
	public void setPayReturnValue(String payReturnValue) {
		PayReturnValue = payReturnValue;
	}
	public String getPostMessage() {
		return PostMessage;
	}
	public void setPostMessage(String postMessage) {
		PostMessage = postMessage;
	}
	public String getPostResturnMessage() {
		return PostResturnMessage;
	}
	public void setPostResturnMessage(String postResturnMessage) {
		PostResturnMessage = postResturnMessage;
	}
	public String getCallBackMessage() {
		return CallBackMessage;
	}
	public void setCallBackMessage(String callBackMessage) {
		CallBackMessage = callBackMessage;
	}
	public String getQueryOrderMessage() {
		return QueryOrderMessage;
	}
	public void setQueryOrderMessage(String queryOrderMessage) {
		QueryOrderMessage = queryOrderMessage;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
}
