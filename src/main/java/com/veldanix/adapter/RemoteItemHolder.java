/*
 * Holds the views of one remote-file row for xUtils injection, with each field bound to the view
 * whose id is in its annotation, plus the row's index and root view.
 */
package com.veldanix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.tachograph.R;

public class RemoteItemHolder {
	
	/**
	 * Stays -1 until an index is assigned, so it can be told apart from position 0.
	 */
	public int index = -1;
	
	public View view;
	
	@ViewInject(R.id.img_state)
	public ImageView img_state;
	
	@ViewInject(R.id.img_logo)
	public ImageView img_logo;
	
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	
	@ViewInject(R.id.tv_videoTime)
	public TextView tv_videoTime;
	
	@ViewInject(R.id.ll_progress)
	public LinearLayout ll_progress;
	
	@ViewInject(R.id.tv_packageInfo)
	public TextView tv_packageInfo;
	
	@ViewInject(R.id.tv_downInfo)
	public TextView tv_downInfo;
	
	@ViewInject(R.id.tv_duration)
	public TextView tv_duration;
	
	@ViewInject(R.id.rl_view)
	public RelativeLayout rl_view;
	
	@ViewInject(R.id.v_line)
	public View v_line;
}
