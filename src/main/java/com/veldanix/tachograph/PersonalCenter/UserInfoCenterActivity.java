/*
 * Shows the personal center for the logged-in user. On load it sets the header and posts a request
 * for that user's record, then saves and displays the returned record; when the request fails it
 * displays the stored login user instead. initData fills the rows and stores remainDays, which
 * onClick later reads to decide whether the location row opens the purchase screen. Each resume
 * redisplays the stored login user unless the header back button has set isLeftBack.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.buyservice.LocationBuyActivity;
import com.veldanix.tachograph.buyservice.PhotoBuyActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息中心页面
 */
@ContentView(R.layout.activity_user_info_center)
public class UserInfoCenterActivity extends BaseActivity implements IHeader {
	@ViewInject(R.id.img_location_arrow)
	private ImageView img_location_arrow;
	@ViewInject(R.id.tv_userName)//用户名称
	private TextView tv_userName;
	@ViewInject(R.id.tv_Plate)//车牌
	private TextView tv_Plate;
	@ViewInject(R.id.tv_VehicleNumber)//车辆号码
	private TextView tv_VehicleNumber;
	@ViewInject(R.id.tv_waringNumber)//报警接收号码
	private TextView tv_waringNumber;
	@ViewInject(R.id.tv_WaringLoveSMS)//用户关爱号码
	private TextView tv_WaringLoveSMS;
	@ViewInject(R.id.tv_WaringOverTime)//短信服务到期时间
	private TextView tv_WaringOverTime;
	@ViewInject(R.id.tv_photoOverNumber)//拍照服务余量
	private TextView tv_photoOverNumber;
	@ViewInject(R.id.tv_locationOverTime)//定位服务到期时间
	private TextView tv_locationOverTime;
	@ViewInject(R.id.tv_commandContent)//远程指令
	private TextView tv_commandContent;
	
	/**
	 * Days left on the location service as last parsed by initData; -1 marks a VIP account. It
	 * keeps its old value when parsing fails, and starts at 0.
	 */
	private int remainDays = 0;
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.personal_center));
		// The header is configured before the request, so it is in place whether the callback
		// succeeds or falls back.
		requestUserInfo();
	}
	@Override
	protected void onResume() {
		// isLeftBack is set by btnLeft just before finish(), so a resume on the way out does not
		// refill the views.
		if(!isLeftBack){
			super.onResume();
			initData(getLoginUser());
		}
	}
	
	private void requestUserInfo() {
		HttpPostThread http=new HttpPostThread(this,true,true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server is queried only by the stored user's userID.
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		http.setParams(params);
		http.start_Thread("GetUserByUserID2", params,new HttpPostThread.PostUICallBack() {
			@Override
			public void postUICallBack(ResponseInfo response) {
				// A null response or any status other than "Success" shows the stored user. A
				// success whose object parses to null leaves the views as they are.
				if (response!=null&&"Success".equals(response.getStatus())) {
					User user=response.getObject(User.class);
					if (user!=null) {
						// The fetched record gets the local id, so saveData receives it under the
						// same id as the stored login user.
						user.setId(getLoginUser().getId());
						saveData(user);
						initData(user);
					}
				}else{
					initData(getLoginUser());
				}
			}
		},"号码管理",true);
	}
	/**初始化数据*/
	private void initData(User user) {
		if (user!=null) {
			// Falls back to the user ID when the name is null or empty. If both are empty, the row
			// keeps whatever text it had.
			if (user.getUserName()==null||"".equals(user.getUserName())) {
				if (user.getUserID()!=null&&!"".equals(user.getUserID())) {
					tv_userName.setText(user.getUserID());
				}
			}else{
				tv_userName.setText(user.getUserName());
			}
			// Only the first device in the list is shown. With no devices, the plate and vehicle
			// rows are left unchanged.
			if (user.getDevices()!=null&&user.getDevices().size()>0) {
				ClientDeviceInfo  device=user.getDevices().get(0);
				tv_Plate.setText(device.getCarNumber());
				tv_VehicleNumber.setText(device.getSimNumber());
			}
			
			int noTakePhoto=0;
			int buyNoTakePhoto=0;
			// Photo counts come from the stored login user, not from the user passed in. A parse
			// failure keeps whatever was parsed before it, so if the first value fails both counts
			// stay 0.
			try {
				if (getLoginUser().getNoTakePhoto()!=null&&!"".equals(getLoginUser().getNoTakePhoto())) {
					// Drops ".0" so values sent as decimals parse as ints, e.g. "5.0" becomes 5.
					noTakePhoto=Integer.valueOf(getLoginUser().getNoTakePhoto().replace(".0", ""));
				} 
				if (getLoginUser().getBuyNoTakePhoto()!=null&&!"".equals(getLoginUser().getBuyNoTakePhoto())) {
					buyNoTakePhoto=Integer.valueOf(getLoginUser().getBuyNoTakePhoto().replace(".0", ""));
				}
			} catch (Exception e) {
			}
			// With 5 present and 3 bought photos, the text is "(" + present label + "5," + bought
			// label + "3) 8" + photos label. The bracketed part gets one style and the total gets
			// another.
			String strOverInfo="("+getString(R.string.remaing_present)+noTakePhoto+","+getString(R.string.remaing_buy)+buyNoTakePhoto+") ";
			noTakePhoto=noTakePhoto+buyNoTakePhoto;
			String strInfo=noTakePhoto+getString(R.string.photos);
			String allInfo=strOverInfo+strInfo;
			// The split point between the two spans is the length of the bracketed part, including
			// its trailing space.
			int overInfoLenght=strOverInfo.length();
			Spannable styledText = new SpannableString(allInfo);
			styledText.setSpan(new TextAppearanceSpan(this, R.style.lbl_userinfor_photo), 0, overInfoLenght , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(this, R.style.userinfo_photo), overInfoLenght, allInfo.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_photoOverNumber.setText(styledText, TextView.BufferType.SPANNABLE);
			String PositionServiceRemainDays = user.getPositionServiceRemainDays();
			if (PositionServiceRemainDays!=null&&!"".equals(PositionServiceRemainDays)) {
				if (PositionServiceRemainDays==null||"".equals(PositionServiceRemainDays)) {
					PositionServiceRemainDays="0";
				}
				// Cuts off the fraction, e.g. "30.5" becomes "30" and "-1.0" becomes "-1". A
				// leading dot such as ".5" is not cut, so the parse below fails and remainDays
				// keeps its previous value.
				int samllIndex=PositionServiceRemainDays.indexOf(".");
				if (samllIndex>0) {
					PositionServiceRemainDays=PositionServiceRemainDays.substring(0, samllIndex);
				}
				try {
					remainDays=Integer.valueOf(PositionServiceRemainDays);
				} catch (Exception e) {
					LogMgr.ex("PositionServiceRemainDays",e);
				}
				
				//-1 VIP 
				if (remainDays==-1) {
					tv_locationOverTime.setText(R.string.VIP);
					// The arrow is hidden for VIP because onClick does not open the purchase
					// screen when remainDays is -1.
					img_location_arrow.setVisibility(View.INVISIBLE);
				}else{
					tv_locationOverTime.setText(remainDays+getString(R.string.day));
					img_location_arrow.setVisibility(View.VISIBLE);
				}
				
			} else {
				// A missing value shows 0 days but leaves remainDays unchanged.
				tv_locationOverTime.setText("0"+ getString(R.string.day));
				img_location_arrow.setVisibility(View.VISIBLE);
			}
			// The command row is only set when an unfinished count is present; otherwise it keeps
			// its layout text.
			if (!(user.getNoFinishCount()==null||"".equals(user.getNoFinishCount()))) {
				tv_commandContent.setText(getString(R.string._unfinish) +user.getNoFinishCount()+getString(R.string.photos));
			}
		}
	}
	@Override
	public void btnLeft() {
		// Marks the exit so onResume skips its refresh.
		isLeftBack=true;
		finish();
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {
	}
	@OnClick(value={R.id.ll_userName,R.id.ll_vehicle,R.id.ll_Plate,R.id.ll_waringNumber,R.id.ll_WaringLoveSMS,
			R.id.ll_photoOverNumber,R.id.ll_locationOverTime,R.id.ll_vehicle,R.id.ll_WaringOverTime,R.id.ll_remotelyCommands})
	public void onClick(View view){
		// The alarm and care number rows both open MobileManagerActivity. The ll_vehicle and
		// ll_WaringOverTime rows reach default and do nothing.
		switch (view.getId()) {
		case R.id.ll_userName://详细资料
			jumpActivity(UserInfoActivity.class);
			break;
		case R.id.ll_Plate://车牌
			jumpActivity(PlateActivity.class);
			break;
		case R.id.ll_waringNumber://报警接收号码
			jumpActivity(MobileManagerActivity.class);
			break;
		case R.id.ll_WaringLoveSMS://关爱号码
			jumpActivity(MobileManagerActivity.class);
			break;
		case R.id.ll_photoOverNumber://拍照服务
			jumpActivity(PhotoBuyActivity.class);
			break;
		case R.id.ll_locationOverTime://定位服务
			// VIP accounts (remainDays -1) stay on this screen.
			if (remainDays>-1) {
				jumpActivity(LocationBuyActivity.class);
			}
			break;
		case R.id.ll_remotelyCommands://远程指令
			jumpActivity(RemotelyCommandsActivity.class);
			break;
		default:
			break;
		}
		
	}
}
