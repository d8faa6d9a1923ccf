/*
 * Lists map search results with an icon, a name, an address and a fixed label; tapping the label
 * passes the item's location to a NavCallBack. One position can be marked through setPosition, and
 * that row gets a different background colour. Because rows are reused, the item a click acts on
 * is carried in the label's tag rather than captured by the listener.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.R;

import java.util.List;

public class PoiInfoAdapter extends defaultBaseAdapter<PoiInfo>{
	
	private NavCallBack nav;
	private Context ctx;
	/**
	 * -1 marks no row, since list positions start at 0.
	 */
	private int position = -1;
	/**
	 * Row icons are picked by list index: position 0 takes the first entry and position 9 the
	 * last; from position 10 on they repeat.
	 */
	private int[] icon_navs = new int[]{
			R.drawable.nsdk_drawable_common_line_horizontal,
			R.drawable.nsdk_drawable_common_loading,
			R.drawable.nsdk_drawable_common_loading_box,
			R.drawable.nsdk_drawable_common_loading_circle,
			R.drawable.nsdk_drawable_common_loading_drop,
			R.drawable.nsdk_drawable_common_text_color_selector,
			R.drawable.nsdk_drawable_rg_assist_accident,
			R.drawable.nsdk_drawable_rg_assist_blindbend_continuous,
			R.drawable.nsdk_drawable_rg_assist_blindbend_left,
			R.drawable.nsdk_drawable_common_line_horizontal_night,
	};
	public PoiInfoAdapter(Context ctx, NavCallBack nav) {
		super(ctx);
		this.nav = nav;
		this.ctx = ctx;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View getView(final int position, View view, ViewGroup parent) {

		
		final PoiInfo info = (PoiInfo)getItem(position);
		PoiControl poicontrol;
		if( view == null){
			view = mInflater.inflate(com.veldanix.tachograph.R.layout.poiinfo_item, null);
			poicontrol = new PoiControl();
			poicontrol.iv_poi = (ImageView)view.findViewById(com.veldanix.tachograph.R.id.iv_poi);
			poicontrol.tv_name = (TextView)view.findViewById(com.veldanix.tachograph.R.id.tv_name);
			poicontrol.tv_address = (TextView)view.findViewById(com.veldanix.tachograph.R.id.tv_address); 
			poicontrol.tv_nav = (TextView)view.findViewById(com.veldanix.tachograph.R.id.tv_nav);
			poicontrol.tv_nav.setTag(info);
			// The listener is created once per row view and reads the item from the tag, so each
			// bind only has to refresh the tag.
			poicontrol.tv_nav.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// the tag holds the item currently bound to this (possibly recycled) row
					nav.navCallBack(((PoiInfo) v.getTag()).location);
				}
				
			});
			view.setTag(poicontrol);
		}else{
			poicontrol = (PoiControl) view.getTag();
		}
		
		// The field is compared rather than the parameter, which shadows it. Every row is
		// repainted, which clears the mark from a reused view.
		if(this.position != position){
			view.setBackgroundColor(ctx.getResources().getColor(R.color.nsdk_color_od_home_card_text));
		}else{
			view.setBackgroundColor(ctx.getResources().getColor(R.color.nsdk_color_list_section_color));
		}
		poicontrol.poiInfo = info;
		poicontrol.tv_nav.setTag(info);
		// For example, with 10 icons position 13 uses index 3.
		poicontrol.iv_poi.setImageResource(icon_navs[position % icon_navs.length]);
		poicontrol.tv_name.setText(info.name);
		poicontrol.tv_address.setText(info.address);
		poicontrol.tv_nav.setText("出发");
		
		return view;
	}
	
	/**
	 * No change notification is sent here, so the caller must refresh the list for the new item to
	 * show.
	 */
	public void AddItem(PoiInfo item) {
		getList().add(item);
	}
	public void AddAllItem( List<PoiInfo> items ) {
		// A null list is ignored; items are appended in order and duplicates are kept.
		if( items != null ){
			for( PoiInfo obj:items ){ 
				getList().add(obj);
			}
		}
	} 
}
