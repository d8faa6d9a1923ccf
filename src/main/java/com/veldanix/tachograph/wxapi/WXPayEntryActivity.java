package com.veldanix.tachograph.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldanix.tachograph.R;
import com.veldanix.utils.BaseUtil;

/**
 * WeChat hands the pay result to this activity; it passes the result code on to WeIXinPayOrder's
 * receiver as the BaseUtil.PAY_BACK_ACTION broadcast with the int extra "ERR_CODE".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpayentry);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(BaseUtil.PAY_BACK_ACTION);
		intent.putExtra("ERR_CODE", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
