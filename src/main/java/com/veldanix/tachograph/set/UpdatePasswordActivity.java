/*
 * Form for changing the account password. It checks that the old, new and confirmation fields are
 * all non-empty, showing a toast for the first empty one. It then posts all three values with the
 * user ID to the SetUserPassword2 service. The screen closes only when the reply has status
 * Success and result true; any other reply leaves the form open.
 */
package com.veldanix.tachograph.set;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.update_password_activity)
public class UpdatePasswordActivity extends BaseActivity implements IHeader{

	@ViewInject(R.id.tb_password) private EditText tb_password;
	@ViewInject(R.id.tb_twoNewPassword) private EditText tb_twoNewPassword;
	@ViewInject(R.id.tb_oldPassword) private EditText tb_oldPassword;
	
	@Override
	public void middenEvent() {}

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
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.modify_user_password));
		
	}
	
	/**
	 * Checks run in field order old, new, confirm, and only the first empty field is reported;
	 * values are sent untrimmed, exactly as typed.
	 */
	private void updatePasswrod(){
		String oldPassword = tb_oldPassword.getText().toString();
		String newPassword = tb_password.getText().toString();
		String confirmPassword = tb_twoNewPassword.getText().toString();
		
		if(oldPassword.equals("")){
			CustomToast.showCustomToast(this, getString(R.string.old_password_null));
		}
		else if(newPassword.equals("")){
			CustomToast.showCustomToast(this, getString(R.string.new_password_null));
		}
		else if(confirmPassword.equals("")){
			CustomToast.showCustomToast(this, getString(R.string.confirm_password_null));
		}
		else{
			HttpPostThread http = new HttpPostThread(this,true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
			params.add(new BasicNameValuePair("oldPassword", oldPassword));
			params.add(new BasicNameValuePair("newPassword",newPassword));
			params.add(new BasicNameValuePair("confirmPassword",confirmPassword));
			http.setParams(params);
			http.start_Thread("SetUserPassword2",params,new HttpPostThread.PostUICallBack() {
				
				@Override
				public void postUICallBack(ResponseInfo obj) {
					// Success needs both status Success and a result whose string form is true. A
					// null reply or any other result leaves the screen open with no message here.
					if(obj != null && "Success".equals(obj.getStatus()) && "true".equals(obj.getResult().toString())){
						CustomToast.showCustomToast(UpdatePasswordActivity.this, UpdatePasswordActivity.this.getString(R.string.modify_succeed));
						finish();
					}
				}
			}, "提交数据");
		}
	}
}
