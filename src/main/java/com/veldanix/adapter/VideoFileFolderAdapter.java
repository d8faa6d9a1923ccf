/*
 * Lists video folders by name. Tapping a row opens the history record activity with the
 * VideoFolder in a Bundle under "obj". Row views are reused with an xUtils-injected holder kept in
 * the tag.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.tachograph.video.VideoFileFolderActivity;

public class VideoFileFolderAdapter extends defaultBaseAdapter<VideoFolder>{

	
	private class ItemHolder { 
		
		@ViewInject(R.id.tv_info)
		private TextView tv_info;
		
		@ViewInject(R.id.ll_view)
		private LinearLayout ll_view;
	}
	
	private VideoFileFolderActivity act;

	public VideoFileFolderAdapter(VideoFileFolderActivity act) {
		super(act);
		this.act = act;
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		ItemHolder holder;
		if( view == null){
			view = mInflater.inflate(R.layout.video_file_folder_items, null,false);
			holder = new ItemHolder();
			// Fields are filled from the inflated view by the ids in their @ViewInject
			// annotations.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}else{
			holder = (ItemHolder)view.getTag();
		}
		final VideoFolder obj = (VideoFolder)getItem(position);
		holder.tv_info.setText(obj.getFolder());
		// Set on every bind so a reused row opens the folder it now shows; putSerializable
		// requires VideoFolder to be Serializable.
		holder.ll_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", obj);
				act.jumpActivity(bundle, HistroyRecordActivity.class);
			}
		});
		return super.getView(position, view, parent);
	}
}
