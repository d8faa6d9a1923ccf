/*
 * Base for screens that share app-level setup. onCreate hides the title bar, injects views, caches
 * the GApplication, the user and the resources, and configures the shared BitmapUtils. It then
 * calls the subclass's loadData and creates a HomeListener. The listener is started in onResume
 * and stopped in onPause, and it forwards Home presses to hooks that do nothing unless overridden.
 * The class also offers navigation helpers, a logout that wipes stored data, and a quit that kills
 * the process.
 */
package com.veldanix.tachograph;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.pojo.User;
import com.veldanix.service.HomeListener;
import com.veldanix.utils.BitmapHelp;

public abstract class BaseActivity extends Activity {
	public GApplication app;
	public BitmapUtils bitmapUtils;
	protected boolean isLeftBack = false;
	/**
	 * A snapshot taken in onCreate. getLoginUser reads from app instead, so it reflects later
	 * setUser or clearData calls.
	 */
	private User user = null;

	protected Header header;
	private HomeListener homeList;
	protected Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏，必须在setContentView()之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(BaseActivity.this);
		app = (GApplication) getApplication();
		user = app.getLoginUser();
		res = getResources();
		requestPicture();
		// loadData runs after app, res and bitmapUtils are set, so subclasses can use them there.
		loadData();
		// homeList is only created here, so the onPause and onResume calls below rely on onCreate
		// having run first.
		initHomeListen();// 初始化Home监听事件
	}

	/**
	 * 初始化按Home监听事件
	 */
	private void initHomeListen() {
		homeList = new HomeListener(this);
		homeList.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			@Override
			public void onHomeBtnPress() {
				onHomePress();
			}

			@Override
			public void onHomeBtnLongPress() {
				onHomeLongPress();
			}
		});
	}

	/**
	 * Home 短按事件处理
	 */
	protected void onHomePress() {
	};

	/**
	 * Home长按事件处理
	 */
	protected void onHomeLongPress() {
	};

	@Override
	protected void onPause() {
		super.onPause();
		homeList.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting in onResume and stopping in onPause keeps Home detection active only while this
		// screen is in front.
		homeList.start();
	}

	protected abstract void loadData();

	public User getLoginUser() {
		return app.getLoginUser();
	}

	protected void loadHeader() {
		header = new Header(BaseActivity.this);
	}

	protected void jumpActivityFinished(Bundle bundle, Class<?> cls) {
		jumpActivity(bundle, cls);
		finish();
	}

	public void jumpActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(BaseActivity.this, cls);
		startActivity(intent);
	}

	protected void jumpActivity(Class<?> cls) {
		jumpActivity(null, cls);
	}

	protected void jumpActivityFinished(Class<?> cls) {
		jumpActivity(null, cls);
		finish();
	}

	protected void requestPicture() {

		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon); // 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon); // 加载失败图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 设置图片压缩类型
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this).scaleDown(3)); // 设置最大宽高做多少，重新调整图片
	}

	public void saveData(User user) {
		// Goes through GApplication.setUser, which also deletes and rewrites the stored device
		// rows.
		app.setUser(user);
	}

	protected void QuitAndclearData() {
		// Wipes the stored user and devices first, then opens LoginActivity and finishes this
		// screen.
		app.clearData();
		jumpActivityFinished(LoginActivity.class);
	}

	protected void quit() {

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		// Killing the process right after sending the Home intent means no later lifecycle
		// callbacks of this app run.
		Process.killProcess(Process.myPid());
	}
}
