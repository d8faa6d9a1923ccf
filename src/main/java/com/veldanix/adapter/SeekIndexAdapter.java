/*
 * Lists Information entries with a title, content, time and a logo loaded through the activity's
 * bitmapUtils. Tapping a row opens the detail activity with the whole entry in a Bundle under
 * "obj". Views are cached in an injected holder kept in the row's tag.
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
import com.veldanix.pojo.Information;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.seek.SeekIndexActivity;
import com.veldanix.tachograph.seek.SeekIndexDetailActivity;

public class SeekIndexAdapter extends defaultBaseAdapter<Information> {

	private class ItemHolder { 
		
		@ViewInject(R.id.img_logo)
		private ImageView img_logo;
		
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		
		@ViewInject(R.id.ll_items)
		private LinearLayout ll_items;
	}
	
	
	private SeekIndexActivity act;

	public SeekIndexAdapter(SeekIndexActivity act) {
		super(act);
		this.act = act;
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		
		ItemHolder holder;
		if( view == null){
			view = mInflater.inflate(R.layout.seek_index_items, null,false);
			holder = new ItemHolder();
			// xUtils binds the private holder fields by the ids in their annotations.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}else{
			holder = (ItemHolder)view.getTag();
		}
		final Information obj = (Information)getItem(position);
		// A new listener on every bind ties the click to the entry now in this row, which matters
		// once views are reused.
		holder.ll_items.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", obj);
				act.jumpActivity(bundle, SeekIndexDetailActivity.class);
			}
		});
		holder.tv_content.setText(obj.getContent());
		holder.tv_title.setText(obj.getTitle());
		holder.tv_time.setText(obj.getCreatedTime());
		// Loads by the entry's file name through the activity's bitmapUtils, so that field must be
		// set before the list binds.
		act.bitmapUtils.display(holder.img_logo, obj.getFileName());
		return super.getView(position, view, parent);
	}

}
