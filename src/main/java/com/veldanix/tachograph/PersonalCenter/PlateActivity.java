/*
 * Edits the licence plate number on the single-field screen. loadData prefills the field, and OK
 * sends the trimmed text to SetCarNumber2 together with the user ID. A success reply is saved and
 * closes the screen. Blank input makes eventClick return an empty string instead of null, and no
 * request is sent.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlateActivity extends BaseInfoActivity {
	
	@Override
	public void btnLeft() {
		finish();
	}


	@Override
	protected String eventClick() {
		String strInfo = super.eventClick();
		if(strInfo == null){
			strInfo = "";
		}else{
			requestUserInfo(strInfo);
		}
		return strInfo;
	}
	
	@Override
	protected String getTitleInfo() {
		return getString(R.string.license_no);
	}

	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_plate);
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Only the first device's car number is shown, and a user with no devices gets an empty
		// field.
		if(getLoginUser()!=null && getLoginUser().getDevices()!=null && getLoginUser().getDevices().size()>0){
			ClientDeviceInfo device = getLoginUser().getDevices().get(0);
			et_info.setText(device.getCarNumber());
		}
		
	}
	
	private void requestUserInfo(String result) {
		HttpPostThread http = new HttpPostThread(this, true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("carNumber", result));
		http.setParams(params);
		http.start_Thread("SetCarNumber2", params, new HttpPostThread.PostUICallBack() {
			
			@Override
			public void postUICallBack(ResponseInfo obj) {
				// A success reply without a user leaves the screen open with no toast, and any
				// non-success reply shows the failure toast.
				if (obj != null && "Success".equals(obj.getStatus())) {
					User user = obj.getObject(User.class);
					if(user!=null){
						// The returned record takes the login user's local id before it is saved.
						user.setId(getLoginUser().getId());
						saveData(user);
						CustomToast.showCustomToast(PlateActivity.this, getString(R.string.set_succeed));
						finish();
					}
				}else{
					CustomToast.showCustomToast(PlateActivity.this, getString(R.string.set_failed));
				}
			}

		}, "用户管理", true);
	}
	
}
