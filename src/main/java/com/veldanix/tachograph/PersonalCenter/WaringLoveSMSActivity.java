/*
 * Edits the care number on the shared BaseInfoActivity screen. It supplies the title, hint and a
 * visible remark with the number-setting tip, and turns a null result from the base click handler
 * into an empty string.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.veldanix.tachograph.R;

/**
 * 关爱号码
 */
public class WaringLoveSMSActivity extends BaseInfoActivity {

	@Override
	public void btnLeft() {
		finish();
	}
	@Override
	protected String eventClick() {
		// Callers get "" instead of null, so the value can be used without a null check.
		String strInfo=super.eventClick();
		if (strInfo==null) {
			strInfo="";
		}
		return strInfo;
	}
	@Override
	protected String getTitleInfo() {
		return getString(R.string.family_number);
	}
	@Override
	protected void loadData() {
		super.loadData();
		setRemark(getString(R.string.tip_set_number));
	}
	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_right_family_number);
	}
	@Override
	protected int getRemarkVisibility() {
		return View.VISIBLE;
	}
}
