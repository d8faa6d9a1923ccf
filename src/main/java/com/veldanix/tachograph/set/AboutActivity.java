/*
 * About screen that checks the server for a newer app version on load and shows "NEW" on the
 * update row when one exists. Taps on its rows open the language, online update, user guide and
 * contact screens. The version check runs through UpdateBusiness, and its result arrives in the
 * IUpdateVersion callback. The user guide opens in WebViewActivity with a server page chosen by
 * the app language.
 */
package com.veldanix.tachograph.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.BaseHttpPost;
import com.veldanix.business.UpdateBusiness;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.common.WebViewActivity;
import com.veldanix.utils.CommonUtils;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements IHeader{
	@ViewInject(R.id.tv_updateInfo)private TextView tv_updateInfo;
	private UpdateBusiness business;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true,false, R.color.header_title,getString(R.string.about));
		requestVersionInfo();
	}
    
	
	private void requestVersionInfo() {
		// The two false flags are passed as they stand; their effect is defined in UpdateBusiness.
		// OnLineUpdateActivity runs the same check with true, true.
		business=new UpdateBusiness(this, new UpdateBusiness.IUpdateVersion() {
			
			@Override
			public void updateVersionInfo(UpdateVersion obj) {
				if(obj!=null){
					// "1" in haveNewVersion shows "NEW". Any other value clears the label, and a
					// null result leaves it unchanged.
					if("1".equals(obj.getHaveNewVersion())){
						tv_updateInfo.setText("NEW");
					}else{
						tv_updateInfo.setText("");
					}
				}
			}
			
			@Override
			public void cancelResult() {

			}
		}, false, false);
		business.updateVersionPost();
	}

	
	@OnClick({R.id.tv_language,R.id.tv_update,R.id.tv_remark,R.id.tv_connection,R.id.rl_update})
	public void onClick(View v){
		int vid= v.getId();
		switch (vid) {
		case R.id.tv_language:
			jumpActivity(LanguageActivity.class);
		    break;
		// The whole update row and its text label both open the online update screen.
		case R.id.rl_update:
		case R.id.tv_update:
			jumpActivity(OnLineUpdateActivity.class);
			break;
		case R.id.tv_remark:
			Bundle bundle=new Bundle();
			String strLanaguage=CommonUtils.getLanaguage(this);
			// Chinese ("zh") and an empty language setting use appguide.htm. English ("en") uses
			// appguide_en.htm. Any other code falls back to the Chinese page.
			if("zh".equals(strLanaguage)||StringUtils.isEmpty(strLanaguage)){
				bundle.putString("url", BaseHttpPost.getServerUrl() + "appguide.htm");
			}else if("en".equals(strLanaguage)){
				bundle.putString("url", BaseHttpPost.getServerUrl() + "appguide_en.htm");
			}else{
				bundle.putString("url", BaseHttpPost.getServerUrl() + "appguide.htm");
			}
			bundle.putString("title", getString(R.string.user_guide));
			jumpActivity(bundle, WebViewActivity.class);
			break;
		case R.id.tv_connection:
			jumpActivity(ContactActivity.class);
		    break;
		}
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
