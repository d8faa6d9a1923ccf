/*
 * Shows a zoomable photo from a file path passed in the launching intent, decoded to fit the
 * screen. A tap on the image or the header's left button closes it. A missing intent or "path"
 * extra gives a "photo does not exist" toast and closes the screen before the image view is
 * touched.
 */
package com.veldanix.tachograph.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ImageUtil;
import com.veldanix.view.PhotoView;

@ContentView(R.layout.zoom_image_view_activity)
public class ZoomImageViewActivity extends BaseActivity implements IHeader{

	@ViewInject(R.id.zv_image)
	private PhotoView zv_image;
	private String lastPath;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,"");
		Intent intent=getIntent();
		if(intent==null){
			CustomToast.showCustomToast(this, getString(R.string.photo_noExist));
			finish();
			return;
		}
		lastPath=intent.getStringExtra("path");
		if(lastPath==null){
			CustomToast.showCustomToast(this, getString(R.string.photo_noExist));
			finish();
			return;
		}
		int width=app.getScreen().getWidth();
		int height=app.getScreen().getHeidht();
		// The screen width and height go to the decoder as the target bounds for the file at
		// lastPath.
		Bitmap bitmap=ImageUtil.getBitMapInfo(lastPath, width, height);
		zv_image.setImageBitmap(bitmap);
		// A tap anywhere on the image closes the viewer, just as the header's back button does.
		zv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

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

}
