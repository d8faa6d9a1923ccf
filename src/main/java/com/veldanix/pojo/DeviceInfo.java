package com.veldanix.pojo;

/**
 * The dash cam's Wi-Fi parameters.
 */
public class DeviceInfo {

	private String ap_auth_key;

	public String getAp_auth_key() {
		return ap_auth_key;
	}
}
