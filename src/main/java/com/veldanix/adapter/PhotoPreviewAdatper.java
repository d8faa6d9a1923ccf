/*
 * Pages a ViewPager through photos, using the ImageView stored in each Photo as the page instead
 * of building a new view. instantiateItem returns that view as the page key, so isViewFromObject
 * compares by identity.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldanix.pojo.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片左右滑动预览；每页是 Photo 中已创建好的 ImageView
 */
public class PhotoPreviewAdatper extends PagerAdapter {

	private List<Photo> list;

	public PhotoPreviewAdatper(Context ctx, List<Photo> list) {
		setList(list);
	}

	public void setList(List<Photo> list) {
		this.list = list == null ? new ArrayList<Photo>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = list.get(position).getImg();
		// The stored view may still be attached from an earlier page, and a view with a parent
		// cannot be added again.
		if (img.getParent() instanceof ViewGroup) {
			((ViewGroup) img.getParent()).removeView(img);
		}
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged after setList rebuild all pages.
		return POSITION_NONE;
	}
}
