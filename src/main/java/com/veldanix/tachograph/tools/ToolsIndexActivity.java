/*
 * Tools menu screen with a header titled from a string resource and two entries. One entry opens
 * NearSearchActivity. The other opens WebViewActivity on a fixed web address, titled with the
 * illegal_query string.
 */
package com.veldanix.tachograph.tools;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.common.WebViewActivity;
import com.veldanix.view.CustomListView;

/**
 * 实用工具
 * 
 */
@ContentView(R.layout.tools_index_activity)
public class ToolsIndexActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	
	@Override
	protected void loadData() {
		// loadHeader must run before header is configured.
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.tool));
	}

	
	@OnClick({R.id.ll_navtion,R.id.ll_break})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.ll_navtion:
			jumpActivity(NearSearchActivity.class);
			break;
		case R.id.ll_break:
			// The Bundle carries the page address under the "url" key and its title under "title".
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://m.cheshouye.com/api/weizhang/");
			bundle.putString("title", getString(R.string.illegal_query));
			jumpActivity(bundle,WebViewActivity.class);
			break;
		}
	}


	@Override
	public void btnLeft() {
		// The left header button closes the menu.
		this.finish();
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public void middenEvent() {
	}
}
