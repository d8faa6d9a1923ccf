package com.veldanix.pojo;

/**
 * An alarm raised by the vehicle's device.
 */
public class WaringInfo {

	private String WarmType;
	private String Content;
	private String CreatedTime;

	public String getWarmType() {
		return WarmType;
	}

	public String getContent() {
		return Content;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}
}
