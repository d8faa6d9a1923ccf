/*
 * Shows and edits two numbers for the logged-in user, an alarm number and a family number.
 * loadData asks the server for the current user, saves the reply and fills both the summary labels
 * and the edit fields through initData, using the stored login user instead when the request
 * fails. Tapping a row header slides its edit area open or shut, and the open state is kept as "0"
 * or "1" in the tapped view's tag. OK validates both numbers and posts them, and a successful
 * reply is saved and shown the same way.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_mobile_manager)
public class MobileManagerActivity extends BaseActivity implements IHeader{

	@ViewInject(R.id.ll_mobile)
	private LinearLayout ll_mobile;
	
	@ViewInject(R.id.ll_loveMobile)
	private LinearLayout ll_loveMobile;
	
	@ViewInject(R.id.tv_waringMobile)
	private TextView tv_waringMobile;
	
	@ViewInject(R.id.tv_loveMobile)
	private TextView tv_loveMobile;
	
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	
	@ViewInject(R.id.et_loveMobile)
	private EditText et_loveMobile;
	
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

	/**
	 * Set in loadData; setVisibleHidden loads its arrow drawables through it, so it must be set
	 * before any row is toggled.
	 */
	private Resources res;
	@Override
	protected void loadData() {
		res = getResources();
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.number_management));
		
		requestUserInfo();
	}
	
	private void requestUserInfo() {
		HttpPostThread http = new HttpPostThread(this, true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		http.setParams(params);
		http.start_Thread("GetUserByUserID2", params, new HttpPostThread.PostUICallBack() {
			
			@Override
			public void postUICallBack(ResponseInfo obj) {
				// A success reply without a user changes nothing, and any other reply shows the
				// login user's stored numbers instead.
				if (obj != null && "Success".equals(obj.getStatus())) {
					User user = obj.getObject(User.class);
					if(user!=null){
						// The returned record takes the login user's local id before it is saved
						// and shown.
						user.setId(getLoginUser().getId());
						saveData(user);
						initData(user);
					}
				}else{
					initData(getLoginUser());
				}
			}

		}, "号码管理", true);
	}
	
	private void sumbData(){
		String mobile = et_mobile.getText().toString().trim();
		String loveMobile = et_loveMobile.getText().toString().trim();
		
		// An empty number skips validation and is sent as empty. Otherwise it must parse as a long
		// and be exactly 11 characters, so "13800138000" passes, while "1380013800" (10 digits) or
		// "1380013800a" shows the error toast and nothing is sent.
		if(!mobile.equals("")){
			try{
				Long.parseLong(mobile);
				if(mobile.length()!=11){
					CustomToast.showCustomToast(this, getString(R.string.enter_right_alarm_number));
					return;
				}
			}catch(Exception ex){
				CustomToast.showCustomToast(this, getString(R.string.enter_right_alarm_number));
				return;
			}			
		}
		
		if(!loveMobile.equals("")){
			try{
				Long.parseLong(loveMobile);
				if(loveMobile.length()!=11){
					CustomToast.showCustomToast(this, getString(R.string.enter_right_family_number));
					return;
				}
			}catch(Exception ex){
				CustomToast.showCustomToast(this, getString(R.string.enter_right_family_number));
				return;
			}			
		}
		
		// Sends when both numbers are empty or when the two differ. Two equal non-empty numbers,
		// such as "13800138000" in both fields, are refused with a toast. One empty and one filled
		// number differ, so that pair is sent.
		if(("".equals(mobile) && "".equals(loveMobile)) || !loveMobile.equals(mobile)){
			HttpPostThread http = new HttpPostThread(this, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
			params.add(new BasicNameValuePair("alertTel", mobile));
			params.add(new BasicNameValuePair("alertFamilyTel", loveMobile));
			http.setParams(params);
			http.start_Thread("SetAlertTel2", params, new HttpPostThread.PostUICallBack() {
				
				@Override
				public void postUICallBack(ResponseInfo obj) {
					// Only a success reply that carries a user refreshes the screen and shows the
					// success toast; other replies leave the screen as it was.
					if (obj != null && "Success".equals(obj.getStatus())) {
						User user = obj.getObject(User.class);
						if(user!=null){
							user.setId(getLoginUser().getId());
							saveData(user);
							initData(user);
							
							CustomToast.showCustomToast(MobileManagerActivity.this, getString(R.string.set_succeed));
						}
					}
				}

			}, "号码管理", false);
		}else{
			CustomToast.showCustomToast(this, getString(R.string.number_not_same));
		}
	}
	
	/**
	 * A null or empty number shows the not-set label and clears its field, and a null user resets
	 * both rows this way.
	 */
	private void initData(User obj){
		if(obj!=null){
			if(obj.getAlertTel()!=null && !"".equals(obj.getAlertTel())){
				tv_waringMobile.setText(obj.getAlertTel());
				et_mobile.setText(obj.getAlertTel());
			}else{
				tv_waringMobile.setText(R.string.not_set);
				et_mobile.setText("");
			}
			
			if(obj.getAlertFamilyTel()!=null && !"".equals(obj.getAlertFamilyTel())){
				tv_loveMobile.setText(obj.getAlertFamilyTel());
				et_loveMobile.setText(obj.getAlertFamilyTel());
			}else{
				tv_loveMobile.setText(R.string.not_set);
				et_loveMobile.setText("");
			}	
		}else{
			tv_waringMobile.setText(R.string.not_set);
			et_mobile.setText("");
			
			tv_loveMobile.setText(R.string.not_set);
			et_loveMobile.setText("");	
		}
	}
	
	@OnClick({R.id.ll_mobileArray,R.id.ll_loveArray,R.id.btn_ok})
	public void onClick(View view){
		switch(view.getId()){
			case R.id.ll_mobileArray:
				setVisibleHidden(view, ll_mobile, tv_waringMobile);
				break;
			case R.id.ll_loveArray:
				setVisibleHidden(view, ll_loveMobile, tv_loveMobile);
				break;
			case R.id.btn_ok:
				sumbData();
				break;
		}
	}
	
	private void setVisibleHidden(View view,LinearLayout ll_view, TextView tv){
		String tag = (String) view.getTag();
		// Tag "0" means collapsed: the arrow turns down, the row slides in and the tag becomes
		// "1". Any other tag, including none, is taken as open, and the row collapses with its tag
		// set back to "0".
		if("0".equals(tag)){
			Drawable down = res.getDrawable(R.drawable.down_array);
			setRightPicture(null, down, tv);

			ll_view.startAnimation(getShowAction());
			ll_view.setVisibility(android.view.View.VISIBLE);
			view.setTag("1");
		}else{
			Drawable right = res.getDrawable(R.drawable.right_array);
			setRightPicture(right, null, tv);
			
			ll_view.startAnimation(getHiddenAction());
			ll_view.setVisibility(android.view.View.GONE);
			view.setTag("0");
		}
	}
	
	/**
	 * Callers pass exactly one non-null drawable; right wins if both are given. Bounds are set
	 * from the intrinsic size because setCompoundDrawables draws with the drawable's existing
	 * bounds.
	 */
	private void setRightPicture(Drawable right, Drawable down, TextView tv){
		Drawable d = null;
		
		if(right != null){
			d = right;
		}else if(down != null){
			d = down;
		}
		d.setBounds(0,0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv.setCompoundDrawables(null, null, d, null);		
	}
	
	private TranslateAnimation getShowAction(){
		// Moves the view from one of its own heights above its place down into place over 500 ms;
		// getHiddenAction runs the same motion in reverse.
		TranslateAnimation mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}
	
	private TranslateAnimation getHiddenAction(){
		TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}
}
