/*
 * Stand-in for the WeChat SDK's BaseResp: the answer the WeChat app hands back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
