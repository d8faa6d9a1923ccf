/*
 * Base activity for the video screens. onCreate runs the subclass's loadData, then grabs the
 * application object and sets up a shared BitmapUtils with default images, a 16-bit bitmap config
 * and a size cap. The jumpActivity helpers start an activity by class with optional extras, and
 * the Finished variants also close the current one.
 */
package com.veldanix.tachograph.baseVideoInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.R;
import com.veldanix.utils.BitmapHelp;

/**
 * It sets no content view itself, so subclasses must do that in loadData.
 */
public abstract class  BaseActivity2 extends Activity {
	protected GApplication app;

	public BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadData runs before app and bitmapUtils are assigned, so subclasses must not read
		// either of them inside it.
		loadData();
		app=(GApplication) getApplicationContext();
		requestPicture();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 跳转到activity,并且结束当前activity
	 * @param bundle 数据
	 * @param cls 目标activity
	 */
	protected  void jumpActivityFinished(Bundle bundle,Class<?> cls){
		jumpActivity(bundle,cls);
		// finish() comes after startActivity, so the target is already launched when this screen
		// closes.
		finish();
	}
	/**
	 * 跳转到activity
	 * @param bundle
	 * @param cls
	 */
	public  void jumpActivity(Bundle bundle,Class<?> cls){
		Intent intent = new Intent();
		// A null bundle starts the target with no extras.
		if (bundle!=null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivity(intent);
	}
	protected  void jumpActivity(Class<?> cls){
		jumpActivity(null,cls);
	}
	/**跳转到activity,并且结束当前activity*/
	protected  void jumpActivityFinished(Class<?> cls){
		jumpActivity(null, cls);
		finish();
	}
	protected  abstract void loadData(); 
	
	
	/**
	 * 加载图片
	 */
	protected void requestPicture() {
		// The helper builds its utility from the application context, not the activity. The
		// defaults below use the activity only to read the screen size, capping bitmaps at a third
		// of each screen dimension.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		//设置默认图片显示
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon);
		//图片错误显示效果  设置默认图片加载失败
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon);
		//设置填充图片格式 （ARGB_8888：32位  RGB_565：16位 ARGB_4444:16位  ALPHA_8:8位）
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		//图片的最大尺寸为屏幕宽高的1/3
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(3));
	}
}
