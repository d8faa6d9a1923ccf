/*
 * Shows the installed version name and asks the server for the latest version through
 * UpdateBusiness. When a newer version exists, the tag label offers an update and stores the
 * UpdateVersion object as its view tag. A tap hands that object to handleUpdateVersion. With no
 * newer version the tag is cleared to null, so taps do nothing.
 */
package com.veldanix.tachograph.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.business.UpdateBusiness;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;

@ContentView(R.layout.online_update_activity)
public class OnLineUpdateActivity extends BaseActivity implements IHeader{
	@ViewInject(R.id.tv_current) private TextView tv_current;
	@ViewInject(R.id.tv_lastinfo)
	private TextView tv_lastinfo;
	@ViewInject(R.id.tv_lastTag)
	private TextView tv_lastTag;
	private UpdateBusiness business;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.update_onLine));
		loadInfo();
		requestVersionInfo();
	}
	
	/** 显示当前版本号 */
	private void  loadInfo(){
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			// Flag 0 asks for no extra package details. If the lookup throws, tv_current keeps its
			// layout text.
			pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			tv_current.setText(getString(R.string.this_version)+versionName);
		} catch (Exception e) {
			
		}
	}
	
	
	@OnClick({R.id.tv_lastTag})
	public void onClick(View v){
		int vid= v.getId();
		switch (vid) {
		case R.id.tv_lastTag:
			// The view tag is the only link between the callback's result and this click. business
			// is assigned in requestVersionInfo, which loadData calls.
			Object obj=tv_lastTag.getTag();
			if(obj!=null){
				UpdateVersion version=(UpdateVersion) obj;
				business.handleUpdateVersion(version);
			}
			break;
		}
	}
	
	private void requestVersionInfo() {
		business=new UpdateBusiness(this, new UpdateBusiness.IUpdateVersion() {
			
			@Override
			public void updateVersionInfo(UpdateVersion obj) {
				if(obj!=null){
					if("1".equals(obj.getHaveNewVersion())){
						tv_lastTag.setText(R.string.to_update);
						// The latest version is shown as its label followed by the version name in
						// parentheses.
						tv_lastinfo.setText(getString(R.string.latest_version)+"("+obj.getVersionName()+")");
						tv_lastTag.setTag(obj);
					}else{
						tv_lastTag.setText(R.string.no_new_version);
						tv_lastinfo.setText("");
						tv_lastTag.setTag(null);
					}
				}
			}
			
			@Override
			public void cancelResult() {
			}
		}, true, true);
		business.updateVersionPost();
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
