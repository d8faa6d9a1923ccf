/*
 * Keeps the dash cam's address, set from outside, and returns fixed values for the stream port and
 * the device login.
 */
package com.veldanix.tachograph.baseVideoInfo;

/**
 * 本地记录仪（设备 Wi-Fi）的连接信息；ip 由局域网扫描设置
 */
public class LocalWIFI {

	/** 记录仪热点 SSID 中包含的标识 */
	public static String[] WIFITAG = { "RAK", "TACHOGRAPH" };

	private String ip;
	private String deviceId;
	private boolean isremote;

	/** 如 http://192.168.25.1，不以 "/" 结尾 */
	public String getHttpIp() {
		return "http://" + ip;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/** 视频流端口 */
	public int getPort() {
		return 554;
	}

	/** 设备账号 */
	public String getUserName() {
		return "admin";
	}

	public String getUserPassword() {
		return "admin";
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIsremote(boolean isremote) {
		this.isremote = isremote;
	}
}
