/*
 * Shows one place's name, address, city, phone number and postcode, read from the starting
 * intent's extras under the keys "name", "address", "city", "phoneNum" and "postCode". Any key
 * that is missing or null is shown as "无". loadData only calls initControl.
 */
package com.veldanix.tachograph.tools;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;

/**
 * 搜索详细信息
 */
@ContentView(R.layout.activity_poi_search_detail)
public class PoiSearchDetailActivity extends BaseActivity{

	
	
	/**
	 * Expects the starting intent to carry extras; each value is read with get and shown through
	 * toString, so extras of any type display.
	 */
	public void initControl(){
		TextView tv_poiName = (TextView) findViewById(R.id.tv_poiName);
		TextView tv_poiAddress = (TextView) findViewById(R.id.tv_poiAddress);
		TextView tv_poiCity = (TextView) findViewById(R.id.tv_poiCity);
		TextView tv_poiPhoneNumber = (TextView) findViewById(R.id.tv_poiPhoneNumber); 
		TextView tv_poiPostCode = (TextView) findViewById(R.id.tv_poiPostCode);
		
		if(getIntent().getExtras().get("name") == null)
			tv_poiName.setText("无");
		else
			tv_poiName.setText(getIntent().getExtras().get("name").toString());
		
		if(getIntent().getExtras().get("address") == null)
			tv_poiAddress.setText("无");
		else
			tv_poiAddress.setText(getIntent().getExtras().get("address").toString());
		if(getIntent().getExtras().get("city") == null)
			tv_poiCity.setText("无");
		else
			tv_poiCity.setText(getIntent().getExtras().get("city").toString());
		if(getIntent().getExtras().get("phoneNum") == null)
			tv_poiPhoneNumber.setText("无");
		else
			tv_poiPhoneNumber.setText(getIntent().getExtras().get("phoneNum").toString());
		if(getIntent().getExtras().get("postCode") == null)
			tv_poiPostCode.setText("无");
		else
			tv_poiPostCode.setText(getIntent().getExtras().get("postCode").toString());
	}
	
	/**
	 * Everything is filled in once, when the screen loads.
	 */
	@Override
	protected void loadData() {
		initControl();
	}
	
	
}
