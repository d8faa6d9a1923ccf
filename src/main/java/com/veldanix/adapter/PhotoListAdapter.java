/*
 * Shows photo thumbnails, each with a checkable state icon, and reports every check change to the
 * owning activity through ISelectedPicture. In delete state a tap on the thumbnail also toggles
 * the check. Otherwise a tap opens the preview activity with the row's position. The check flags
 * live on each Photo, so a recycled row redraws them from its item.
 */
package com.veldanix.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.Photo;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.booklibrary.ISelectedPicture;
import com.veldanix.tachograph.booklibrary.PhotoListActivity;
import com.veldanix.tachograph.booklibrary.PhotoPreviewActivity;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.ImageUtil;

public class PhotoListAdapter extends defaultBaseAdapter<Photo> {

	private PhotoListActivity act;
	private ISelectedPicture selectedPicture;
	/**
	 * This flag is read at click time, so setDeleteState takes effect on the next tap without
	 * rebinding the list.
	 */
	private boolean isDeleteState;
	public PhotoListAdapter(PhotoListActivity act) {
		super(act);
		this.act = act;
		this.selectedPicture = act;
	}

	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	public class HolderItems { 
		
		@ViewInject(R.id.img_data)
		ImageView img_data;
		
		@ViewInject(R.id.img_state)
		ImageView img_state;
	}
	
	@Override
	public View getView( final int position, View view, ViewGroup parent) {
		
		final HolderItems holder;
		if( view == null){
			view = mInflater.inflate(R.layout.photo_list_items, null,false);
			holder = new HolderItems();
			// xUtils fills the holder's @ViewInject fields from the inflated view by resource id.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}else{
			holder = (HolderItems)view.getTag();
		}
		final Photo obj = (Photo)getItem(position);
		// The image named by the photo's id is decoded at 110 dp on each side, converted to pixels
		// for this screen, and this happens on every bind.
		Bitmap bitmap = ImageUtil.decodeBitmap(obj.getId(),BaseUtil.dip2px(act, 110),BaseUtil.dip2px(act, 110));
		holder.img_data.setImageBitmap(bitmap);
		holder.img_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imgState = (ImageView)v;
				// Toggles the item's flag and swaps the icon to match, then passes the item to the
				// activity so it sees the new value.
				if( obj.isChecked() == false){
					imgState.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
					obj.setChecked(true);
				}else{
					imgState.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
					obj.setChecked(false);
				}
				selectedPicture.setSelected(obj);
			}
		});
		
		holder.img_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( isDeleteState == true){
					if( obj.isChecked() == false){
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
						obj.setChecked(true);
					}else{
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
						obj.setChecked(false);
					}
					selectedPicture.setSelected(obj);
				}else{
					// Outside delete state, only this row's index is passed to the preview, under
					// the key "position".
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					jumpActivity(bundle,PhotoPreviewActivity.class);
				}
			}
		});
		
		// Icon visibility and image come from the item's two flags rather than from the view, so a
		// reused row drops whatever the previous item showed.
		if( obj.isViewChecked() == false){
			holder.img_state.setVisibility(View.GONE);
		}else{
			holder.img_state.setVisibility(View.VISIBLE);
			if(obj.isChecked() == true){
				holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
			}else{
				holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
			}
		}
		
		return super.getView(position, view, parent);
	}

}
