/*
 * Stand-in for the Alipay SDK's PayTask, written from this app's calls. The Alipay app and its
 * cashier are a billing service outside this machine: this stand-in never takes money and answers
 * unpaid (the user cancelled) unless a test sets another answer with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity act) {
	}

	/** For tests only: the result status the next payments answer with. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/** Blocks like the real SDK and returns the result string in Alipay's format. */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}

	/** No Alipay account exists on this machine. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
