/*
 * A lighter base activity. It caches the GApplication, applies the same BitmapUtils defaults as
 * BaseActivity and calls loadData. It does not remove the title bar, inject views, track the user
 * or listen for the Home key.
 */
package com.veldanix.tachograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.utils.BitmapHelp;

public abstract class BaseActivity2 extends Activity {
	public GApplication app;
	public BitmapUtils bitmapUtils;

	protected Header header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts getApplicationContext() where BaseActivity casts getApplication(). Both must yield
		// a GApplication, or the cast throws.
		app = (GApplication) getApplicationContext();
		requestPicture();
		// loadData runs after app and bitmapUtils are ready, so subclasses may use both.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected abstract void loadData();

	protected void loadHeader() {
		header = new Header(this);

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
		intent.setClass(this, cls);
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
}
