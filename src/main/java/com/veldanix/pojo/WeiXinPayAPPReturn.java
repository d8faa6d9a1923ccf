package com.veldanix.pojo;

/**
 * The server's answer to a payment report: the payment's state and the refreshed user.
 */
public class WeiXinPayAPPReturn {

	private String PayStatus;
	private User User;

	public String getPayStatus() {
		return PayStatus;
	}

	public User getUser() {
		return User;
	}
}
