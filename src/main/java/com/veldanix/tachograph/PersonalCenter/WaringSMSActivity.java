/*
 * Edits the number that receives alarm notification SMS on the shared BaseInfoActivity screen. It
 * supplies the title, hint and a visible remark with the number-setting tip, and returns an empty
 * string where the base click handler returns null.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.veldanix.tachograph.R;

/**
 * 报警通知短信接收号码
 * 
 */
public class WaringSMSActivity extends BaseInfoActivity {

	@Override
	public void btnLeft() {
		finish();
	}
	@Override
	protected String eventClick() {
		// A null value from the base handler becomes "", as on the care number screen.
		String strInfo=super.eventClick();
		if (strInfo==null) {
			strInfo="";
		}
		return strInfo;
	}
	@Override
	protected void loadData() {
		super.loadData();
		setRemark(getString(R.string.tip_set_number));
	}
	@Override
	protected String getTitleInfo() {
		return getString(R.string.alarm_number);
	}
	/**获取提示信息*/
	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_right_alarm_number);
	}
	@Override
	protected int getRemarkVisibility() {
		return View.VISIBLE;
	}
}
