/*
 * Binds each HistroyVideo to a recycled row showing its name, duration, size and creation time,
 * plus a state icon that reflects its checked flag. The owning VideoListActivity plays two roles:
 * as ISelectedCell it is told whenever a row's check toggles, and as the activity it launches
 * playback. setDeleteState switches what a row tap does, and the click handler reads that flag at
 * tap time, so the switch also applies to rows already on screen.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.booklibrary.ISelectedCell;
import com.veldanix.tachograph.booklibrary.VideoListActivity;
import com.veldanix.tachograph.booklibrary.playHistroyActivity;
import com.veldanix.utils.StringUtils;

public class VideoListAdapter extends defaultBaseAdapter<HistroyVideo> {
	private ISelectedCell selectedCell;
	private VideoListActivity act;
	public VideoListAdapter(VideoListActivity act) {
		super(act);
		// The activity passed in must implement ISelectedCell, because it is stored both as the
		// selection listener and as the navigation host.
		selectedCell = act;
		this.act = act;
	}

	private class ItemHolder {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;// 名称
		@ViewInject(R.id.tv_videoTime)
		private TextView tv_videoTime;// 行程时间
		@ViewInject(R.id.tv_packageInfo)
		private TextView tv_packageInfo;// 包裹信息
		@ViewInject(R.id.tv_duration)
		private TextView tv_duration;// 时间
		@ViewInject(R.id.img_logo)
		private ImageView img_logo;
		@ViewInject(R.id.ll_view)
		private LinearLayout ll_view;
		@ViewInject(R.id.img_state)
	    private ImageView img_state;
	}

	/**
	 * False by default, so taps open playback until setDeleteState(true) is called.
	 */
	private boolean isDeleteState;

	/***
	 * @param isDeleteState 设置删除状态 
	 * */
	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ItemHolder holder;
		// Only a fresh row is inflated and injected; a recycled row already carries its holder in
		// its tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.video_list_items, null, false);
			holder = new ItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		final HistroyVideo obj = (HistroyVideo) getItem(position);
		holder.tv_duration.setText(obj.getDuration());
		holder.tv_name.setText(obj.getName());
		holder.tv_packageInfo.setText(obj.getPackageLength());
		String createTime = StringUtils.getTimeFormat(obj.getCreateTime());
		holder.tv_videoTime.setText(createTime);

		// The icon is reset on every bind because a recycled row may still show the previous
		// item's state.
		if (obj.isChecked()) {
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
		} else {
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
		}
		// The listener is replaced on each bind so that it closes over this position's item and
		// holder, not those of the item the recycled row showed before.
		holder.ll_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDeleteState) {
					// Icon and flag are flipped together, and then the activity receives the same
					// item so it can track the selection.
					if(!obj.isChecked()){
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
						obj.setChecked(true);
					}else{
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
						obj.setChecked(false);
					}
					selectedCell.setSelected(obj);
				} else {
					// The item travels under the key "obj", so HistroyVideo must be Serializable
					// for putSerializable.
					Bundle bundle = new Bundle();
					bundle.putSerializable("obj", obj);
					act.jumpActivity(bundle,playHistroyActivity.class);
				}
			}
		});
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same whether
		// or not the icon shows.
		if(obj.isViewChecked()){
			holder.img_state.setVisibility(View.VISIBLE);
		}else{
			holder.img_state.setVisibility(View.INVISIBLE);
		}
		return super.getView(position, view, parent);
	}

}
