/*
 * Pages through the user's photos, starting at the index passed in the intent extra "position". A
 * background read fills the list, drops entries whose file no longer exists, and gives each
 * remaining photo an ImageView that opens the zoom screen with its path. onPageSelected keeps
 * currentPhoto and the file-name and time titles in step with the visible page. Share acts on
 * currentPhoto, while delete, after a confirmation popup, removes the file at the pager's current
 * item, rebuilds the pages and closes the screen once none remain.
 */
package com.veldanix.tachograph.booklibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.PhotoPreviewAdatper;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.pojo.Photo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.photo.ZoomImageViewActivity;
import com.veldanix.tachograph.video.IPopupWindowInfo;
import com.veldanix.tachograph.video.PopupWindowInfo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能描述：图片预览类
 * 
 */
@ContentView(R.layout.lib_phto_preview_activity)
public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.vp_info)
	private ViewPager vp_info;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;

	private List<Photo> list;
	/**
	 * Requested start page, default 0; readerPicture falls back to 0 when it is past the end.
	 */
	private int position;
	private Photo currentPhoto;// 记录当前的位置
	private PopupWindowInfo pop;
	private PhotoPreviewAdatper adapter;

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
		}

		// The pager starts on the empty list from getList until readerPicture swaps in the photos.
		adapter = new PhotoPreviewAdatper(PhotoPreviewActivity.this, getList());
		vp_info.setAdapter(adapter);
		vp_info.setOnPageChangeListener(PhotoPreviewActivity.this);
		readerPicture();
	}

	private void readerPicture() {
		CBaseThread ocBaseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				return FileUtil.getListPhoto(CommonUtils.getPhotoPath(getLoginUser().getUserID()));
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				list = (List<Photo>) c;
				if (list == null || list.size() == 0)
					return;
				else {
					Iterator<Photo> iterator = list.iterator();
					while (iterator.hasNext()) {
						final Photo obj = iterator.next();
						// Photos whose file is gone are removed so list indexes match pager pages.
						if (!FileUtil.isFileExists(obj.getId())) {
							iterator.remove();
							continue;
						}
						ImageView img = new ImageView(PhotoPreviewActivity.this);
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("path", obj.getId());
								jumpActivity(bundle, ZoomImageViewActivity.class);
							}
						});
						// The photo id doubles as the image path here and in the zoom extra.
						bitmapUtils.display(img, obj.getId());
						obj.setImg(img);
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					if (list.size() == 0)
						return;

					// E.g. position 5 with 3 photos opens page 0. onPageSelected is called
					// directly so the titles fill even when the pager does not move.
					if (list.size() <= position) {
						vp_info.setCurrentItem(0);
						currentPhoto = list.get(0);
						onPageSelected(0);
					} else {
						vp_info.setCurrentItem(position);
						currentPhoto = list.get(position);
						onPageSelected(position);
					}

				}
			}
		}, 0, "readerData");
		ocBaseThread.start();
	}

	public List<Photo> getList() {
		if (list == null) {
			list = new ArrayList<Photo>();
		}
		return list;
	}

	@OnClick({ R.id.tv_left, R.id.img_share, R.id.img_delete })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_share:
			shareInfo();
			break;
		case R.id.img_delete:
			deleteInfo();
			break;
		}
	}

	private void shareInfo() {
		// Shares the file of the page last selected; before the photos load there is none.
		if (currentPhoto != null)
			ShareUtil.sharePicture(currentPhoto.getId(), PhotoPreviewActivity.this);
	}

	private void deleteInfo() {
		pop = new PopupWindowInfo(this, new IPopupWindowInfo() {
			@Override
			public void eventInfo2() {
				// deleteFile dismisses the popup itself once done.
				deleteFile();
			}

			@Override
			public void eventInfo1() {
				pop.dismiss();
			}
		});
		pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Takes the photo from the pager's current item rather than from currentPhoto and deletes its
	 * file. It then resets the adapter on the pager so the pages rebuild, and refreshes the titles
	 * for the item now current.
	 */
	private void deleteFile() {
		if (list != null && list.size() > 0) {
			currentPhoto = list.get(vp_info.getCurrentItem());
			FileUtil.deleteFile(currentPhoto.getId());
			list.remove(currentPhoto);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			vp_info.setAdapter(adapter);
			onPageSelected(vp_info.getCurrentItem());
		}
		// With the last photo gone the screen closes.
		if (list.size() == 0)
			finish();
		pop.dismiss();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// The bounds check guards calls made after a deletion shrank the list; the title shows the
		// file name taken from the id and the subtitle the formatted creation time.
		if (list != null && list.size() - 1 >= index) {
			currentPhoto = list.get(index);
			if (currentPhoto.getId() != null) {
				String fileName = StringUtils.getFileName(currentPhoto.getId());
				String timeFromat = StringUtils.getTimeFormat(currentPhoto.getCreateTime());
				tv_samlltitle.setText(timeFromat);
				tv_title.setText(fileName);
			}
		}
	}
}
