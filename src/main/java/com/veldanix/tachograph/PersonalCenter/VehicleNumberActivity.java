/*
 * Shows the vehicle SIM number from the login user's first device as a read-only BaseInfoActivity
 * screen. The text field cannot take focus, the confirm button is hidden and the remark area is
 * gone.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.tachograph.R;

/**
 * 车辆号码
 */
public class VehicleNumberActivity extends BaseInfoActivity {
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	protected String getTitleInfo() {
		return getString(R.string.vehicle_no);
	}
	@Override
	protected void loadData() {
		// The base setup runs first, so et_info and btn_ok exist before they are locked down here.
		super.loadData();
		et_info.setFocusable(false);
		btn_ok.setVisibility(View.INVISIBLE);
		// Without a login user or any device, the field stays empty and shows only the hint.
		if (getLoginUser()!=null&&getLoginUser().getDevices()!=null&&getLoginUser().getDevices().size()>0) {
			ClientDeviceInfo device=getLoginUser().getDevices().get(0);
			et_info.setText(device.getSimNumber());
		}
	}
	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_vehicle_no);
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}
}
