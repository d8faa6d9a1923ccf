/*
 * Screen for changing the Wi-Fi access-point key of the device reached through app.getLocalWIFI().
 * On load it fetches the device's current Wi-Fi parameters over HTTP, using the stored user name
 * and password, and keeps them in device. The form is checked against that key before an update
 * request carrying the new key is sent. A reply value of 0 counts as success and closes the
 * screen.
 */
package com.veldanix.tachograph.set;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.pojo.DeviceInfo;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.pojo.UpdateDeviceWIFI;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

@ContentView(R.layout.update_wifi_activity)
public class UpdateWIFIActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.tb_password)
	private EditText tb_password;
	@ViewInject(R.id.tb_twoNewPassword)
	private EditText tb_twoNewPassword;
	@ViewInject(R.id.tb_oldPassword)
	private EditText tb_oldPassword;

	/**
	 * Set asynchronously by requestDeviceInfo. It stays null until that reply arrives, or if the
	 * request fails, and updatePasswrod refuses to go on while it is null.
	 */
	private DeviceInfo device;

	@Override
	public void middenEvent() {
	}

	@OnClick(R.id.btn_ok)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			updatePasswrod();
			break;

		default:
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
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getString(R.string.modify_wifi_password));

		// 查询设备信息
		requestDeviceInfo();
	}

	/*
	 * 请求设备详细信息
	 */
	private void requestDeviceInfo() {
		// The request goes to the device address from getLocalWIFI with an empty parameter list;
		// the query string carries everything the device is asked for.
		StringBuilder url = new StringBuilder();
		url.append(app.getLocalWIFI().getHttpIp()).append(
				"/param.cgi?action=list&group=wifi");

		ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();

		new RequestHttpUtils(this, new RequestHttpUtils.CallBackInfo() {

			@Override
			public void responseResult(ResponseInfo2 obj) {
				if (obj != null) {
					// A null reply leaves device unchanged, so a failed lookup shows up later as
					// the tip toast in updatePasswrod.
					device = obj.getObject(DeviceInfo.class);
				}
				Log.d("", "");
			}
		}, 
		nameValuePairArrayList, url.toString(),
				app.getLocalWIFI().getUserName(),
				app.getLocalWIFI().getUserPassword());
	}

	private void updatePasswrod() {

		// Without a loaded device, or with an empty current key, there is nothing to compare the
		// old password against, so the user gets the generic tip and nothing else runs.
		if (device == null || device.getAp_auth_key() == null
				|| device.getAp_auth_key().equals("")) {
			CustomToast.showCustomToast(this,getResources().getString(R.string.tip_info));
			return;
		}

		// Inputs are trimmed, so leading or trailing spaces never count toward the eight-character
		// minimum or the comparisons.
		String oldPassword = tb_oldPassword.getText().toString().trim();
		String newPassword = tb_password.getText().toString().trim();
		String confirmPassword = tb_twoNewPassword.getText().toString().trim();

		if (oldPassword.equals("")) {
			CustomToast.showCustomToast(this,
					getString(R.string.old_password_null));
		} else if (!oldPassword.equals(device.getAp_auth_key())) {
			// Reached when the trimmed old password differs in any character from the key the
			// device reported.
			CustomToast.showCustomToast(this,
					getString(R.string.incorrect_old_password));
		} else if (newPassword.equals("")) {
			CustomToast.showCustomToast(this,
					getString(R.string.new_password_null));
		} else if (newPassword.length() < 8) {
			// A new key shorter than eight characters, such as abc1234 with seven, is rejected
			// here before the confirmation is looked at.
			CustomToast.showCustomToast(this,
					getString(R.string.incorrect_format));
		} else if (confirmPassword.equals("")) {
			CustomToast.showCustomToast(this,
					getString(R.string.confirm_password_null));
		} else if (!newPassword.equals(confirmPassword)) {
			CustomToast.showCustomToast(this,
					getString(R.string.password_not_same));
		} else {
			updateWIFIPassword(newPassword);
		}
	}

	/*
	 * 修改密码
	 */
	private void updateWIFIPassword(String password) {
		StringBuilder url = new StringBuilder();
		// Uri.encode percent-escapes the key so that spaces or ampersands stay inside the
		// ap_auth_key value; for example, a b&c becomes a%20b%26c.
		url.append(app.getLocalWIFI().getHttpIp())
				.append("/param.cgi?action=update&group=wifi&ap_auth_key=").append(Uri.encode(password));

		ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();

		new RequestHttpUtils(this, new RequestHttpUtils.CallBackInfo() {

			@Override
			public void responseResult(ResponseInfo2 obj) {
				if (obj == null) {
					CustomToast.showCustomToast(UpdateWIFIActivity.this,
							getString(R.string.change_password_failed));
				} else {
					UpdateDeviceWIFI wifi = obj
							.getObject(UpdateDeviceWIFI.class);
					// Only a value of exactly 0 from the device counts as success. A missing
					// object, a null value or any other value is reported as a failure.
					if (wifi != null && wifi.getValue() != null
							&& wifi.getValue().equals("0")) {
						CustomToast.showCustomToast(UpdateWIFIActivity.this,
								getString(R.string.modify_succeed_connect));
						finish();
					} else {
						CustomToast.showCustomToast(UpdateWIFIActivity.this,
								getString(R.string.change_password_failed));
					}
				}
			}
		}, 
		nameValuePairArrayList, url.toString(),
				app.getLocalWIFI().getUserName(),
				app.getLocalWIFI().getUserPassword());
	}
}
