package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A service package on sale. Number is the quantity being bought (at least 1); State is the row's
 * selection, 1 when selected.
 */
public class Commodity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String CommodityName;
	private String CommodityType;
	private float Price;
	private int Number = 1;
	private int State;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCommodityName() {
		return CommodityName;
	}

	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}

	public void setCommodityType(String commodityType) {
		CommodityType = commodityType;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}
}
