/*
 * Home screen drawn as one background image. Taps are turned into fractions of the screen size and
 * tested against rectangles taken from a 720 by 1119 reference image, and each rectangle opens a
 * screen. On every resume it applies the stored user, then fetches the user from the server with
 * "GetUserByUserID2". The remaining position-service days pick the background and decide whether
 * the location rectangle opens LocationActivity. Back ends the whole process.
 */
package com.veldanix.tachograph;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.baseVideoInfo.IScanInfo;
import com.veldanix.tachograph.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.tachograph.booklibrary.LibaryIndexActivity;
import com.veldanix.tachograph.buyservice.BuyServiceActivity2;
import com.veldanix.tachograph.photo.PhotoRemoteActivity;
import com.veldanix.tachograph.photo.PhtoIndexActivity;
import com.veldanix.tachograph.seek.SeekIndexActivity;
import com.veldanix.tachograph.set.SetIndexActivity;
import com.veldanix.tachograph.tools.LocationActivity;
import com.veldanix.tachograph.tools.ToolsIndexActivity;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.tachograph.waring.WaringIndexActivity;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnTouchListener{

    /*视频索引界面的触摸坐标*/
	double sysWidth = 720.0;
	/**
	 * These are the reference dimensions. Each bound below is a pixel position divided by them,
	 * e.g. 97/720 ≈ 0.1347. They are declared before the final fields, so they are already set
	 * when those initialisers run.
	 */
	double sysHeight = 1119.0;
	final double scaleVideoMinX = 97/sysWidth;
	final double scaleVideoMaxX = 247/sysWidth;
	
	final double scaleVideominy = 26/sysHeight;
	final double scaleVideoMaxY = 176/sysHeight;
	
	/*图书馆索引界面的触摸坐标*/
	final double scaleLibaryMinX = 297/sysWidth;
	final double scaleLibaryMaxX = 447/sysWidth;
	
	final double scaleLibaryminy = 116/sysHeight;
	final double scaleLibaryMaxY = 266/sysHeight;
	
	/*查寻界面的触摸坐标*/
	final double scaleSeekMinX = 420/sysWidth;
	final double scaleSeekMaxX = 571/sysWidth;
	
	final double scaleSeekminy = 267/sysHeight;
	final double scaleSeekMaxY = 417/sysHeight;

	/*工具界面的触摸坐标*/
	final double scaleToolsMinX = 460/sysWidth;
	final double scaleToolsMaxX = 610/sysWidth;
	
	final double scaleToolsminy = 449/sysHeight;
	final double scaleToolsMaxY = 559/sysHeight;
	
	/*本地定位界面的触摸坐标*/
	final double scaleLocalMinX = 418/sysWidth;
	final double scaleLocalMaxX = 569/sysWidth;
	
	final double scaleLocalminy = 637/sysHeight;
	final double scaleLocalMaxY = 787/sysHeight;
	
	/*流量中心界面的触摸坐标*/
	final double scaleFlowMinX = 96/sysWidth;
	final double scaleFlowMaxX = 246/sysWidth;
	
	final double scaleFlowminy = 883/sysHeight;
	final double scaleFlowMaxY = 1032/sysHeight;
	
	/*系统预警界面的触摸坐标*/
	final double scaleWaringMinX = 298/sysWidth;
	final double scaleWaringMaxX = 447/sysWidth;
	
	final double scaleWaringminy = 794/sysHeight;
	final double scaleWaringMaxY = 943/sysHeight;
	
	/*远程拍照界面的触摸坐标*/
	final double scalePhotoMinX = 0.0;
	final double scalePhotoMaxX = 275/sysWidth;
	
	final double scalePhotominy = 383/sysHeight;
	final double scalePhotoMaxY = 692/sysHeight;
	
	@ViewInject(R.id.ll_home)
	private LinearLayout ll_home;
	
	/**
	 * Stays 0 until judgeUserInfo parses a value, so until then a tap on the location rectangle
	 * shows the expiry tip.
	 */
	private int remainDays = 0;
	
	@OnClick({R.id.ll_left})
	public void onClick(View view) {
		int id = view.getId();
		// Only ll_left is bound, and it opens the settings screen.
		if(id == R.id.ll_left) //设置界面
		{
			jumpActivity(SetIndexActivity.class);
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent with no action closes this instance and starts a fresh MainActivity; intents
		// that carry an action are ignored.
		if(intent.getAction() == null) {
			this.finish();
		    //重新打开主页面
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			startActivity(i);
			
		}
	}
	
	@Override
	protected void loadData() {
		// height is the screen height minus 10%, e.g. 1120 − 112 = 1008. onTouch divides tap
		// coordinates by width and height.
		GApplication app = (GApplication) getApplicationContext();
		width = app.getScreen().getWidth();
		double dbHeight = app.getScreen().getHeidht() * 0.1;
		height = (int) (app.getScreen().getHeidht() - dbHeight);
		ll_home.setOnTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored user is applied first so the background is set before the network reply,
		// which may apply it again.
		judgeUserInfo(this.getLoginUser());
		requestUserInfo();
	}
	
	/*请求用户信息，为了判断剩余时长*/
	private void requestUserInfo() {
		HttpPostThread http = new HttpPostThread(this, false,false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", this.getLoginUser().getUserID()));
		http.setParams(params);
		http.start_Thread("GetUserByUserID2", params,
				new HttpPostThread.PostUICallBack() {
					@Override
					public void postUICallBack(ResponseInfo obj) {
						if (obj != null&& "Success".equals(obj.getStatus())) {
							User user = obj.getObject(User.class);
							if(user != null) {
								// The fresh user is given the stored user's id before saving, so
								// the saved record keeps the logged-in user's id.
								user.setId(MainActivity.this.getLoginUser().getId());
								MainActivity.this.saveData(user);
								judgeUserInfo(user);
							}else {
								// When the reply is missing, unsuccessful or has no user, the
								// stored user still decides the background.
								judgeUserInfo(MainActivity.this.getLoginUser());
							}
						}else {
							judgeUserInfo(MainActivity.this.getLoginUser());
						}
					}
				}, "MainActivity",true);
	}
	
	/*根据定位服务剩余天数切换首页背景*/
	private void judgeUserInfo(User user)  {
		if(user != null) {
			String PositionServiceRemainDays = user.getPositionServiceRemainDays();
			// A missing or empty value counts as 0 days.
			if(PositionServiceRemainDays == null || "".equals(PositionServiceRemainDays)) {
				PositionServiceRemainDays = "0";
			}
			//去掉小数部分
			int smallIndex = PositionServiceRemainDays.indexOf(".");
			if(smallIndex > 0) {
				PositionServiceRemainDays = PositionServiceRemainDays.substring(0, smallIndex);
			}
			try {
				// If parsing fails, remainDays keeps its previous value, because the field is not
				// reset.
				remainDays = Integer.valueOf(PositionServiceRemainDays);
			}catch (Exception ex) {
				LogMgr.ex("PositionServiceRemainDays", ex);
			}
			// -1 or any positive count gives home_4; 0 or any other negative count gives home_3.
			if(remainDays == -1 || remainDays > 0) {
				ll_home.setBackgroundResource(R.drawable.home_4);
			}else {
				ll_home.setBackgroundResource(R.drawable.home_3);
			}
		}else {
			ll_home.setBackgroundResource(R.drawable.home_3);
		}
	}
	
	/**
	 * These are set in loadData. While they are 0, the division in onTouch gives Infinity or NaN,
	 * and no rectangle matches.
	 */
	int width;
	int height;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled. Returning false leaves the event to the view's own
		// handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Example on a 720×1120 screen (height 1008): a tap at (150,100) gives x ≈ 0.2083 and
			// y ≈ 0.0992. That lies inside the video rectangle (0.1347–0.3431, 0.0232–0.1573).
			double x = event.getX()/width;
			double y = event.getY()/height;
			// The bounds are strict, so a tap exactly on an edge misses, and the first rectangle
			// that matches wins.
			if(x > scaleVideoMinX && x < scaleVideoMaxX && y > scaleVideominy && y < scaleVideoMaxY) {  //像机紧急捕捉,视频索引
				jumpVideo();
			}else if(x > scaleLibaryMinX && x < scaleLibaryMaxX && y > scaleLibaryminy && y < scaleLibaryMaxY) { //像机数码库
				jumpActivity(LibaryIndexActivity.class);
			}else if(x > scaleSeekMinX && x < scaleSeekMaxX && y > scaleSeekminy && y < scaleSeekMaxY) { // 查寻中心
				jumpActivity(SeekIndexActivity.class);
			}else if(x > scaleToolsMinX && x < scaleToolsMaxX && y > scaleToolsminy && y < scaleToolsMaxY) { //工具
				jumpActivity(ToolsIndexActivity.class);
			}else if(x > scaleFlowMinX && x < scaleFlowMaxX && y > scaleFlowminy && y < scaleFlowMaxY) { // 流量中心
				jumpActivity(BuyServiceActivity2.class);
			}else if(x > scaleWaringMinX && x < scaleWaringMaxX && y > scaleWaringminy && y < scaleWaringMaxY) { //系统预警
				jumpActivity(WaringIndexActivity.class);
			}else if(x > scalePhotoMinX && x < scalePhotoMaxX && y > scalePhotominy && y < scalePhotoMaxY) { // 远程拍照
				jumpPhoto();
			}else if(x > scaleLocalMinX && x < scaleLocalMaxX && y > scaleLocalminy && y < scaleLocalMaxY) { // 本地定位
				// Only 0 blocks the location screen; -1, any other negative and any positive count
				// open it.
				if(remainDays == 0) {
					CustomToast.showCustomToast(this,getString(R.string.tip_servise_due));
				}else { 
					jumpActivity(LocationActivity.class);
				} 
			}
		}
		return false;
	}
	
	private void jumpVideo() {
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(this,new IScanInfo() {
			@Override
			public void scanResultInfo(int netWorkFlag) {
				// Flag 1 shows a tip and flag 2 opens the video index; any other flag does
				// nothing.
				switch (netWorkFlag) {
				case 1:
					CustomToast.showCustomToast(MainActivity.this,StringUtils.getTipInfo(MainActivity.this));
					break;
				case 2:
					jumpActivity(VideoIndexActivity.class);
					break;
				default:
					break;
				}
			}
		});
		netWork.judgeNetWorkType();
	}
	
	private void jumpPhoto() {
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(this,new IScanInfo() {
			@Override
			public void scanResultInfo(int netWorkFlag) {
				// Flag 1 opens PhotoRemoteActivity and flag 2 opens PhtoIndexActivity; any other
				// flag does nothing.
				switch (netWorkFlag) {
				case 1:
					jumpActivity(PhotoRemoteActivity.class);
					break;
				case 2:
					jumpActivity(PhtoIndexActivity.class);
					break;
				default:
					break;
				}
			}
		});
		netWork.judgeNetWorkType();
	}
	
	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then ends the process. Every key returns false and is
		// never passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
			this.finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return false;
	}
}
