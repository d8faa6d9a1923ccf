/*
 * Login screen. It reads the trimmed user name and password and reports the first empty field
 * using that field's hint text. Otherwise it posts both values as the "Login2" request. On a
 * "Success" response that carries a User, it saves that user with the entered password and the
 * current time, then opens MainActivity. The Back key is swallowed on this screen.
 */
package com.veldanix.tachograph;

import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity{

	@ViewInject(R.id.tb_password)
	private EditText tb_password;
	@ViewInject(R.id.tb_userName)
	private EditText tb_userName;
	
	@ViewInject(R.id.tv_forget)
	private TextView tv_forget;
	
	private CustomProgressDialog dialog;

	/**
	 * Only btn_ok does anything; any other bound id falls to default.
	 */
	@OnClick({R.id.btn_ok, R.id.tv_forget})
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_ok:
			// Exceptions thrown while validating or starting the request are logged instead of
			// escaping the click handler.
			try {
				login();
			} catch (Exception ex) {
				LogMgr.ex("LoginActivity", ex);
			}
			break;

		default:
			break;
		}
	}

	private void login() {
		final String userName = tb_userName.getText().toString().trim();
		final String password = tb_password.getText().toString().trim();
		// The user name is checked first, so when both fields are empty only the user name hint is
		// shown.
		if (!StringUtils.isNotEmpty(userName)) {
			CustomToast.showCustomToast(this,tb_userName.getHint().toString());
		} else if (!StringUtils.isNotEmpty(password)) {
			CustomToast.showCustomToast(this,tb_password.getHint().toString());
		} else {
			HttpPostThread http = new HttpPostThread(this, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", userName));
			params.add(new BasicNameValuePair("password", password));
			http.setParams(params);
			http.start_Thread("Login2", params,
					new HttpPostThread.PostUICallBack() {
						@Override
						public void postUICallBack(ResponseInfo obj) {
							// A null response or one whose status is not "Success" gives no
							// message here.
							if (obj != null&& "Success".equals(obj.getStatus())) {
								User userObj = obj.getObject(User.class);
								if (userObj != null) {
									// The entered password is set on the returned user before it
									// is saved.
									userObj.setPassword(password);
									saveWithLoginTime(userObj);
									jumpActivityFinished(MainActivity.class);
								} else {
									CustomToast.showCustomToast(LoginActivity.this,getString(R.string.login_exception));
								}
							}
						}
					},"正在登陆");
		}
	}
	
	private void saveWithLoginTime(User user) {
		Date date = new Date();
		// Stores the time in milliseconds as a decimal string; welComeActivity reads it back with
		// Long.parseLong to decide whether to check for updates.
		user.setLastLoginTime(date.getTime()+"");
		saveData(user);
    }
	
	@Override
	protected void loadData() {
		dialog = new CustomProgressDialog();
		// ORs the underline flag into the existing paint flags, so the other flags stay set.
		tv_forget.getPaint().setFlags(tv_forget.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the superclass, so the base activity's Back handling is skipped on
		// this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
