/*
 * Holds the views of one point-of-interest row together with the PoiInfo bound to it.
 */
package com.veldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * PoiInfo列表项控件
 */
public class PoiControl { 
	
	public PoiInfo poiInfo; 
	public ImageView iv_poi;
	public TextView tv_name;
	public TextView tv_address;
	public TextView tv_nav;
	
}
