/*
 * Shows a web page in a screen whose header title and address come from the "title" and "url"
 * intent extras. The WebView is handed to BaseWebView for setup and loading, and the left header
 * button closes the screen.
 */
package com.veldanix.tachograph.common;

import android.content.Intent;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;

/**
 * 网页
 */
@ContentView(R.layout.webview_activity)
public class WebViewActivity extends BaseActivity implements IHeader {
	@ViewInject(R.id.wv_data)
	private WebView wv_data;

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		String title = "";
		String url = "";
		// With no intent, title and url stay as empty strings. A missing extra gives null from
		// getStringExtra.
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, title);
		BaseWebView wv = new BaseWebView(this, wv_data, url);
		wv.loadWebView();
	}

	@Override
	public void btnLeft() {
		finish();

	}

	@Override
	public void btnRight() {

	}

	@Override
	public void middenEvent() {

	}
}
