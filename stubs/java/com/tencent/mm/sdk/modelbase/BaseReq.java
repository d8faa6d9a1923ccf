/*
 * Stand-in for the WeChat SDK's BaseReq, written from this app's calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract boolean checkArgs();
}
