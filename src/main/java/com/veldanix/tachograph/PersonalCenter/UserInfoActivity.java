/*
 * Edits the user's display name on the single-field screen. loadData prefills the field, and OK
 * posts the trimmed name with the user ID to SetUserName2. A success reply is saved and closes the
 * screen, while blank input sends nothing and yields null.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends BaseInfoActivity {
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	protected String getTitleInfo() {
		return getString(R.string.user_name);
	}

	@Override
	protected String getInfoHint() {
		return getString(R.string.enter_name);
	}

	@Override
	protected int getRemarkVisibility() {
		return View.GONE;
	}

	@Override
	protected String eventClick() {
		String strInfo = super.eventClick();
		if(strInfo == null || "".equals(strInfo)){
			strInfo = null;
		}else{
			requestUserInfo(strInfo);
		}
		
		return strInfo;
	}


	@Override
	protected void loadData() {
		super.loadData();
		// The field shows the stored user name, or the user ID when the name is null or empty.
		// With neither, it stays empty and shows the hint.
		if(getLoginUser()!=null){
			if(getLoginUser().getUserName()!=null && !"".equals(getLoginUser().getUserName())){
				et_info.setText(getLoginUser().getUserName());
			}else{
				if(getLoginUser().getUserID()!=null && !"".equals(getLoginUser().getUserID())){
					et_info.setText(getLoginUser().getUserID());
				}
			}
		}
	}
	
	private void requestUserInfo(String result) {
		HttpPostThread http = new HttpPostThread(this, true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("userName", result));
		http.setParams(params);
		http.start_Thread("SetUserName2", params, new HttpPostThread.PostUICallBack() {
			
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
						
						CustomToast.showCustomToast(UserInfoActivity.this, getString(R.string.set_succeed));
						finish();
					}
				}else{
					CustomToast.showCustomToast(UserInfoActivity.this, getString(R.string.set_failed));
				}
			}

		}, "用户管理", true);
	}
	
}
