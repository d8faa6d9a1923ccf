/*
 * Settings menu screen. The exit entry is labelled with the logged-in user's name, or with the
 * user ID when the name is null or empty, and each menu tap opens its screen. The WIFI password
 * entry first runs an asynchronous local network check. It opens the WIFI screen only when that
 * check reports flag 2, and otherwise shows a tip. The header's left button and the back key both
 * return to MainActivity and close this screen.
 */
package com.veldanix.tachograph.set;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.MainActivity;
import com.veldanix.tachograph.PersonalCenter.MobileManagerActivity;
import com.veldanix.tachograph.PersonalCenter.UserInfoCenterActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.IScanInfo;
import com.veldanix.tachograph.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.utils.CustomToast;

@ContentView(R.layout.set_index_activity)
public class SetIndexActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.tv_out) private TextView tv_out;
	
	/**
	 * Guards the WIFI network check. It is cleared before a check starts and set again in the
	 * check's callback, so taps that arrive while a check is pending are ignored.
	 */
	private boolean  isFirst = true;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.setup));
		
		// Falls back to the user ID when the name is null or empty, so users without a name still
		// see an identifier in the label.
		if(getLoginUser().getUserName() != null && !getLoginUser().getUserName().equals("")){
			tv_out.setText(getString(R.string.exit) + " (" + getLoginUser().getUserName() + ")");
		}
		else {
			tv_out.setText(getString(R.string.exit) + " (" + getLoginUser().getUserID() + ")");
		}
	}

	@Override
	public void middenEvent() {}

	@OnClick({R.id.tv_userCenter,R.id.tv_updatepassword,R.id.tv_mobileManager,R.id.tv_about,R.id.tv_updateWIFIpassword,R.id.tv_out})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_userCenter:
			
			jumpActivity(UserInfoCenterActivity.class);
			
			break;
			
		case R.id.tv_mobileManager:
			
			jumpActivity(MobileManagerActivity.class);
			
			break;
			
		case R.id.tv_updatepassword:
			
			jumpActivity(UpdatePasswordActivity.class);
			
			break;
			
		case R.id.tv_updateWIFIpassword:
			
			
		  if (isFirst) {
				JudgeLocalNetWork network = new JudgeLocalNetWork(this,
						new IScanInfo() {

							@Override
							public void scanResultInfo(int netWorkFlag) {
								if (netWorkFlag == 2) {
									
									jumpActivity(UpdateWIFIActivity.class);
									
								} else {
									CustomToast.showCustomToast(SetIndexActivity.this, res.getString(R.string.tip_info));
								}
								isFirst = true;
							}
						});
				// Cleared before the check starts rather than after it, so a callback delivered
				// during judgeNetWorkType still leaves the flag set back to true.
				isFirst = false;
				network.judgeNetWorkType();
			}
			
			break;
			
		case R.id.tv_about:
			
			jumpActivity(AboutActivity.class);
			
			break;
			
		case R.id.tv_out:
			
			QuitAndclearData();
			
			break;

		default:
			break;
		}
		
		
	}

	@Override
	public void btnLeft() {
		// CLEAR_TOP brings back an existing MainActivity and drops the screens above it; finish
		// then removes this one as well.
		Intent it = new Intent(this,MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key goes through the same navigation as the header's left button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			btnLeft();
		}
		return super.onKeyUp(keyCode, event);
	}
}
