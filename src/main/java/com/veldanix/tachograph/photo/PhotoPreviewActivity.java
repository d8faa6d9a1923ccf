/*
 * Shows one saved photo with its file name and modified time, and offers share, delete, zoom and a
 * jump to the photo list. The path comes from the "path" extra. If that extra is missing,
 * FileUtil.getMaxFile picks a file from the user's photo folder with extension "png". lastPath
 * then drives every action. Delete goes through a PopupWindowInfo confirmation, and its second
 * event removes the file and closes the screen.
 */
package com.veldanix.tachograph.photo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.booklibrary.PhotoListActivity;
import com.veldanix.tachograph.video.IPopupWindowInfo;
import com.veldanix.tachograph.video.PopupWindowInfo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;

/**
 * 预览与分享
 */
@ContentView(R.layout.photo_preview_activity)
public class PhotoPreviewActivity extends BaseActivity {
	@ViewInject(R.id.img_data)
	private ImageView img_data;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	private String lastPath;

	@Override
	protected void loadData() {
		lastPath = this.getIntent().getStringExtra("path");
		if (lastPath == null) {
			lastPath = FileUtil.getMaxFile(
					CommonUtils.getPhotoPath(getLoginUser().getUserID()), "png");
		}
		// If no path is found at all, nothing is drawn and the screen stays open. Only a path
		// whose file is missing shows the photo_noExist toast and finishes.
		if (lastPath != null) {
			File file = FileUtil.getFileInfo(lastPath);
			if (file != null && file.exists()) {
				String fileName = StringUtils.getFileName(lastPath);
				tv_title.setText(fileName);
				tv_samlltitle.setText(StringUtils.getTimeFormat(file
						.lastModified()));
				bitmapUtils.display(img_data, lastPath,
						new DefaultBitmapLoadCallBack<View>());
			} else {
				CustomToast.showCustomToast(this,
						getString(R.string.photo_noExist));
				finish();
			}

		}
	}

	/**
	 * img_left and img_left_prev both open the photo list, while tapping the image opens
	 * ZoomImageViewActivity with the same path.
	 */
	@OnClick({ R.id.tv_left, R.id.img_share, R.id.img_left, R.id.img_left_prev,
			R.id.img_delete, R.id.img_data })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_left:
		case R.id.img_left_prev:
			jumpActivity(PhotoListActivity.class);
			break;
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_delete:/* 删除 */
			deleteInfo();
			break;
		case R.id.img_share:/* 分享 */
			ShareUtil.sharePicture(lastPath, this);
			break;
		case R.id.img_data:
			Bundle bundle = new Bundle();
			bundle.putString("path", lastPath);
			jumpActivity(bundle, ZoomImageViewActivity.class);
			break;
		}
	}

	/**
	 * pop is a field so that the anonymous callbacks can dismiss the window they were created for.
	 */
	PopupWindowInfo pop = null;

	private void deleteInfo() {
		// eventInfo1 only dismisses the popup. eventInfo2 deletes lastPath and finishes the screen
		// without dismissing first.
		pop = new PopupWindowInfo(this, new IPopupWindowInfo() {/* 提示信息 */
					@Override
					public void eventInfo2() {
						FileUtil.deleteFile(lastPath);
						finish();
					}

					@Override
					public void eventInfo1() {
						pop.dismiss();
					}
				});
		pop.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
