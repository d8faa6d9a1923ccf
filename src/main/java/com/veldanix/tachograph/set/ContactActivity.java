/*
 * Contact screen with two underlined links. The website link opens in WebViewActivity with a
 * translated title. The phone link starts a call straight away through ACTION_CALL. The underlines
 * are added in loadData, once the annotated text views have been injected.
 */
package com.veldanix.tachograph.set;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.common.WebViewActivity;

@ContentView(R.layout.contact_us_activity)
public class ContactActivity extends BaseActivity implements IHeader{
	
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
		
	}
	
	@OnClick({R.id.tv_network,R.id.tv_telphone})
	public void onClick(View v){
		int vid= v.getId();
		switch (vid) {
		case R.id.tv_network:
			Bundle bundle=new Bundle();
			bundle.putString("url", "http://www.company.example");
			bundle.putString("title",getString(R.string.runo_url));
			jumpActivity(bundle, WebViewActivity.class);
			break;
		case R.id.tv_telphone:
			// ACTION_CALL dials with no confirmation step and needs the CALL_PHONE permission.
			Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel://4000000000")); 
		    startActivity(intent); 
		    break;
		}
	}
	/**
	 * Only loadData reads these two fields. The click handler works from the clicked view's id
	 * instead.
	 */
	@ViewInject(R.id.tv_network) private TextView tv_network;
	@ViewInject(R.id.tv_telphone) private TextView tv_telphone;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.contact_us));
		// The underline is added to the paint flags already set, such as anti-aliasing.
		tv_network.getPaint().setFlags(tv_network.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_telphone.getPaint().setFlags(tv_telphone.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void middenEvent() {
		
	}

}
