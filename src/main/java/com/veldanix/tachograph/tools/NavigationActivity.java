/*
 * Navigation screen built on BaseActivity2 that implements IHeader; loadData and the btnLeft,
 * btnRight and middenEvent callbacks take no action, and it holds a list view and arrow view
 * field.
 */
package com.veldanix.tachograph.tools;

import android.widget.ImageView;
import android.widget.ListView;

import com.veldanix.tachograph.BaseActivity2;
import com.veldanix.tachograph.IHeader;

/**
 * 导航
 * 
 */
public class NavigationActivity extends BaseActivity2 implements IHeader{

	/** 列表 */
	private ListView lv_data;
	
	/** 向下箭头 */
	private ImageView img_arrow;
	
	@Override
	public void btnLeft() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public void middenEvent() {
		
	}
}
