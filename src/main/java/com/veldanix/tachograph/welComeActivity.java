/*
 * Splash screen. After one second it moves img_car right by one pixel per tick and widens v_line
 * to follow it, until the car reaches 81% of the screen width. Then, with no logged-in user, it
 * opens LoginActivity. Otherwise it sends the alarm broadcast and uses the time since the last
 * login to choose between an update check and going straight to MainActivity. All of these steps
 * run from messages to the one handler.
 */
package com.veldanix.tachograph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.base.LogMgr;
import com.veldanix.business.UpdateBusiness;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.pojo.User;

import java.util.Date;

@ContentView(R.layout.welcome_activity)
public class welComeActivity extends BaseActivity {

	
	@ViewInject(R.id.img_car)
	private ImageView img_car;
	
	@ViewInject(R.id.v_line)
	private View v_line;
	
	Bitmap mBitmap;
	/**
	 * location is refilled on every tick. startLoc is captured once, on the first tick, as the
	 * origin for the line's width.
	 */
	int[] location = new int[2];
	int[] startLoc;
	/**
	 * This is the x at which the car stops, e.g. 720 − 136.8 gives 583.
	 */
	private int width = 0;
	@Override
	protected void loadData() {
		judgeUserInfo();
	}
	
	private void judgeUserInfo() {
		double db = app.getScreen().getWidth() * 0.19;
		width = (int) (app.getScreen().getWidth() - db);
		// The first tick runs after 1000 ms; each later tick runs 10 ms after the one before.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/*
	 * 判断是否应该进行升级检测
	 */
	private void judgeIsUpdateVersion(User user) {
		// A user with no stored login time skips the update check.
		if(user.getLastLoginTime() == null) { // 之前没有登录一次,直接进入主界面
			saveWithLoginTime(user);
			jumpActivityFinished(MainActivity.class);
		}else {  /*之前有登录一次,根据距上次登录的时间决定是否检测升级*/ 
		    long lastLoginTime =  Long.parseLong(user.getLastLoginTime());
		    Date date = new Date();
		    //时间相差的时间;
		    long day = (date.getTime()-lastLoginTime)/(24 * 60 * 60 * 1000);//天数  
		    if(day > 1 || day == 1) { //时间相差,大于等于1天,进行升级检测 
		    	requestVersionInfo();
		    }else {//时间相差,不出1天,直接进入主界面; 
		    	saveWithLoginTime(user);
			    jumpActivityFinished(MainActivity.class);
		    }
		}
	}
	
	private void saveWithLoginTime(User user) {
		try {
			Date date = new Date();
			user.setLastLoginTime(date.getTime()+"");
			// The id comes from the stored user, so the save keeps the same record id.
			User userInfo = getLoginUser();
			if(userInfo != null) {
				user.setId(userInfo.getId());
			}
			saveData(user);
		}catch (Exception ex) {
			// Failures are only logged, so the caller still opens MainActivity afterwards.
			LogMgr.ex("saveWithLoginTime", ex);
		}
    }
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * ticks and navigation run on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if(img_car == null) {
					img_car = (ImageView)findViewById(R.id.img_car);
				}
				// The position is read again each tick, so the previous setX has taken effect
				// before the next step.
				img_car.getLocationInWindow(location);
				if (startLoc == null){
					startLoc = new int[2];
					img_car.getLocationInWindow(startLoc);
				}
				if(location[0] < width) {
					// The car moves one pixel per tick, so each pixel of travel takes at least 10
					// ms.
					img_car.setX(location[0]+1);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_line.getLayoutParams();
					// The line's width is the distance the car has moved plus 200 px.
					params.width   =  location[0] - startLoc[0]+200;
					v_line.setLayoutParams(params);
					handler.sendEmptyMessageDelayed(0, 10);
				}else {
					if(app.getLoginUser() != null) {
						//发送信息，唤醒服务　更新时间
						Intent intent = new Intent("com.veldanix.service.alarm");
						sendBroadcast(intent);
						//进行升级检测
						judgeIsUpdateVersion(getLoginUser());
					}else {
						jumpActivityFinished(LoginActivity.class);
					}
				}
			}
		};
	};
	
	private UpdateBusiness business;
	private void requestVersionInfo() {
		business = new UpdateBusiness(this, new UpdateBusiness.IUpdateVersion() {
			@Override
			public void updateVersionInfo(UpdateVersion obj) {
				if(obj != null) {
					// "1" hands the result to handleUpdateVersion and does no navigation here; any
					// other value saves the login time and opens MainActivity.
					if("1".equals(obj.getHaveNewVersion())) {
						business.handleUpdateVersion(obj);
					}else {
						saveWithLoginTime(getLoginUser());
						jumpActivityFinished(MainActivity.class);
					}
				}else {
					saveWithLoginTime(getLoginUser());
					jumpActivityFinished(MainActivity.class);
				}
			}

			@Override
			public void cancelResult() {
				// Cancelling closes the splash without opening another screen.
				welComeActivity.this.finish();
			}
		}, true, true);
		business.updateVersionPost();
	}
}
