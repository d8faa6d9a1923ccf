package com.veldanix.pojo;

/**
 * The dash cam's reply to a Wi-Fi update; value "0" means done.
 */
public class UpdateDeviceWIFI {

	private String value;

	public String getValue() {
		return value;
	}
}
