/*
 * Lets the user pick or type a keyword for a search around a point handed over by the map screen.
 * loadData calls initControl to bind the 47 preset keyword views and the buttons, then initData to
 * read the location label and coordinates from the intent extras. Every click goes to onClick,
 * which either closes the screen or calls startNearsearch. startNearsearch opens
 * SearchResultActivity with the stored coordinates and the chosen keyword.
 */
package com.veldanix.tachograph.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;
import com.veldanix.utils.BaseUtil;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_search_content)
public class SearchContentActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Preset keyword views: the text each one shows is the keyword it searches for, and the fields
	 * are kept only to register the click listener.
	 */
	private TextView tv_searchKey_1,tv_searchKey_2,tv_searchKey_3,tv_searchKey_4;
	private TextView tv_searchKey_5,tv_searchKey_6,tv_searchKey_7,tv_searchKey_8;
	private TextView tv_searchKey_9,tv_searchKey_10,tv_searchKey_11,tv_searchKey_12;
	private TextView tv_searchKey_13,tv_searchKey_14,tv_searchKey_15,tv_searchKey_16;
	private TextView tv_searchKey_17,tv_searchKey_18,tv_searchKey_19,tv_searchKey_20;
	private TextView tv_searchKey_21,tv_searchKey_22,tv_searchKey_23,tv_searchKey_24;
	private TextView tv_searchKey_25,tv_searchKey_26,tv_searchKey_27,tv_searchKey_28;
	private TextView tv_searchKey_29,tv_searchKey_30,tv_searchKey_31,tv_searchKey_32;
	private TextView tv_searchKey_33,tv_searchKey_34,tv_searchKey_35,tv_searchKey_36;
	private TextView tv_searchKey_37,tv_searchKey_38,tv_searchKey_39,tv_searchKey_40;
	private TextView tv_searchKey_41,tv_searchKey_42,tv_searchKey_43,tv_searchKey_44;
	private TextView tv_searchKey_45,tv_searchKey_46,tv_searchKey_47;
	private LinearLayout ll_left;  //返回键
	private EditText et_searchcontent;  //搜索内容输入
	private Button btnSearch;
	private TextView tv_location;
	private String  locationstr;
	/**
	 * Set once in initData from the "lat" and "lon" extras and reused by every search started from
	 * this screen.
	 */
	private float latValue;   //定义为全局参数，所有搜索都需要该参数：纬度
	private float lonValue;   //定义为全局参数，所有搜索都需要该参数：经度
	
	@Override
	public void onClick(View v) {
		// Order matters: Button extends TextView, so btnSearch must be tested before the
		// instanceof branch, or its own label would be searched for as a keyword.
		try{
			if(v.equals(ll_left)){
				finish();
			}else if(v.equals(btnSearch)){
				// Trimming turns an input of only spaces into "", which shows the prompt toast
				// instead of searching.
				String searchKey = et_searchcontent.getText().toString().trim();
				if("".equalsIgnoreCase(searchKey)){
					BaseUtil.showToast(this, "请输入搜索内容");
				}else{
					startNearsearch(searchKey);
				}
			}else if(v instanceof TextView) {
				TextView text = (TextView) v;
				String strContent = text.getText().toString();
				// Copying the keyword into the input field shows the user what was searched.
				et_searchcontent.setText(strContent);
				startNearsearch(strContent);
			}

		}catch(Exception e){
			
		}
	}
	
	/**
	 * 下面为页面TextView添加listener.
	 */
	public void initControl(){
		tv_searchKey_1 = (TextView) findViewById(R.id.tv_searchKey_1);
		tv_searchKey_2 = (TextView) findViewById(R.id.tv_searchKey_2);
		tv_searchKey_3 = (TextView) findViewById(R.id.tv_searchKey_3);
		tv_searchKey_4 = (TextView) findViewById(R.id.tv_searchKey_4);
		tv_searchKey_5 = (TextView) findViewById(R.id.tv_searchKey_5);
		tv_searchKey_6 = (TextView) findViewById(R.id.tv_searchKey_6);
		tv_searchKey_7 = (TextView) findViewById(R.id.tv_searchKey_7);
		tv_searchKey_8 = (TextView) findViewById(R.id.tv_searchKey_8);
		tv_searchKey_9 = (TextView) findViewById(R.id.tv_searchKey_9);
		tv_searchKey_10 = (TextView) findViewById(R.id.tv_searchKey_10);
		tv_searchKey_11 = (TextView) findViewById(R.id.tv_searchKey_11);
		tv_searchKey_12 = (TextView) findViewById(R.id.tv_searchKey_12);
		tv_searchKey_13 = (TextView) findViewById(R.id.tv_searchKey_13);
		tv_searchKey_14 = (TextView) findViewById(R.id.tv_searchKey_14);
		tv_searchKey_15 = (TextView) findViewById(R.id.tv_searchKey_15);
		tv_searchKey_16 = (TextView) findViewById(R.id.tv_searchKey_16);
		tv_searchKey_17 = (TextView) findViewById(R.id.tv_searchKey_17);
		tv_searchKey_18 = (TextView) findViewById(R.id.tv_searchKey_18);
		tv_searchKey_19 = (TextView) findViewById(R.id.tv_searchKey_19);
		tv_searchKey_20 = (TextView) findViewById(R.id.tv_searchKey_20);
		tv_searchKey_21 = (TextView) findViewById(R.id.tv_searchKey_21);
		tv_searchKey_22 = (TextView) findViewById(R.id.tv_searchKey_22);
		tv_searchKey_23 = (TextView) findViewById(R.id.tv_searchKey_23);
		tv_searchKey_24 = (TextView) findViewById(R.id.tv_searchKey_24);
		tv_searchKey_25 = (TextView) findViewById(R.id.tv_searchKey_25);
		tv_searchKey_26 = (TextView) findViewById(R.id.tv_searchKey_26);
		tv_searchKey_27 = (TextView) findViewById(R.id.tv_searchKey_27);
		tv_searchKey_28 = (TextView) findViewById(R.id.tv_searchKey_28);
		tv_searchKey_29 = (TextView) findViewById(R.id.tv_searchKey_29);
		tv_searchKey_30 = (TextView) findViewById(R.id.tv_searchKey_30);
		tv_searchKey_31 = (TextView) findViewById(R.id.tv_searchKey_31);
		tv_searchKey_32 = (TextView) findViewById(R.id.tv_searchKey_32);
		tv_searchKey_33 = (TextView) findViewById(R.id.tv_searchKey_33);
		tv_searchKey_34 = (TextView) findViewById(R.id.tv_searchKey_34);
		tv_searchKey_35 = (TextView) findViewById(R.id.tv_searchKey_35);
		tv_searchKey_36 = (TextView) findViewById(R.id.tv_searchKey_36);
		tv_searchKey_37 = (TextView) findViewById(R.id.tv_searchKey_37);
		tv_searchKey_38 = (TextView) findViewById(R.id.tv_searchKey_38);
		tv_searchKey_39 = (TextView) findViewById(R.id.tv_searchKey_39);
		tv_searchKey_40 = (TextView) findViewById(R.id.tv_searchKey_40);
		tv_searchKey_41 = (TextView) findViewById(R.id.tv_searchKey_41);
		tv_searchKey_42 = (TextView) findViewById(R.id.tv_searchKey_42);
		tv_searchKey_43 = (TextView) findViewById(R.id.tv_searchKey_43);
		tv_searchKey_44 = (TextView) findViewById(R.id.tv_searchKey_44);
		tv_searchKey_45 = (TextView) findViewById(R.id.tv_searchKey_45);
		tv_searchKey_46 = (TextView) findViewById(R.id.tv_searchKey_46);
		tv_searchKey_47 = (TextView) findViewById(R.id.tv_searchKey_47);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_searchKey_1.setOnClickListener(this);
		tv_searchKey_2.setOnClickListener(this);
		tv_searchKey_3.setOnClickListener(this);
		tv_searchKey_4.setOnClickListener(this);
		tv_searchKey_5.setOnClickListener(this);
		tv_searchKey_6.setOnClickListener(this);
		tv_searchKey_7.setOnClickListener(this);
		tv_searchKey_8.setOnClickListener(this);
		tv_searchKey_9.setOnClickListener(this);
		tv_searchKey_10.setOnClickListener(this);
		tv_searchKey_11.setOnClickListener(this);
		tv_searchKey_12.setOnClickListener(this);
		tv_searchKey_13.setOnClickListener(this);
		tv_searchKey_14.setOnClickListener(this);
		tv_searchKey_15.setOnClickListener(this);
		tv_searchKey_16.setOnClickListener(this);
		tv_searchKey_17.setOnClickListener(this);
		tv_searchKey_18.setOnClickListener(this);
		tv_searchKey_19.setOnClickListener(this);
		tv_searchKey_20.setOnClickListener(this);
		tv_searchKey_21.setOnClickListener(this);
		tv_searchKey_22.setOnClickListener(this);
		tv_searchKey_23.setOnClickListener(this);
		tv_searchKey_24.setOnClickListener(this);
		tv_searchKey_25.setOnClickListener(this);
		tv_searchKey_26.setOnClickListener(this);
		tv_searchKey_27.setOnClickListener(this);
		tv_searchKey_28.setOnClickListener(this);
		tv_searchKey_29.setOnClickListener(this);
		tv_searchKey_30.setOnClickListener(this);
		tv_searchKey_31.setOnClickListener(this);
		tv_searchKey_32.setOnClickListener(this);
		tv_searchKey_33.setOnClickListener(this);
		tv_searchKey_34.setOnClickListener(this);
		tv_searchKey_35.setOnClickListener(this);
		tv_searchKey_36.setOnClickListener(this);
		tv_searchKey_37.setOnClickListener(this);
		tv_searchKey_38.setOnClickListener(this);
		tv_searchKey_39.setOnClickListener(this);
		tv_searchKey_40.setOnClickListener(this);
		tv_searchKey_41.setOnClickListener(this);
		tv_searchKey_42.setOnClickListener(this);
		tv_searchKey_43.setOnClickListener(this);
		tv_searchKey_44.setOnClickListener(this);
		tv_searchKey_45.setOnClickListener(this);
		tv_searchKey_46.setOnClickListener(this);
		tv_searchKey_47.setOnClickListener(this);
		// The input field gets no listener, so tapping it never reaches onClick.
		ll_left.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}
	
	
	/**
	 * 界面跳转时传入的搜索显示字段与经纬度值
	 */
	public void initData(){
		// 获取Intent传过来的数据
		Intent intent = getIntent();
		// Assumes the caller supplied extras: a null bundle throws here, before any field is set.
		Bundle bundle = intent.getExtras();
		tv_location.setText(bundle.getString("locationType"));
		// getFloat returns 0.0f for a missing key, so a search without coordinates would run
		// around (0, 0).
		latValue = bundle.getFloat("lat");
		lonValue = bundle.getFloat("lon");
	}
	
	
	/**
	 * 开始搜索
	 * @param content 搜索关键字
	 */
	public void startNearsearch(String content){
		// Outgoing keys differ from the incoming ones: "lat" and "lon" arrive here, and "latvalue"
		// and "lonvalue" leave as float extras.
		Intent intent=new Intent(SearchContentActivity.this,SearchResultActivity.class);
		intent.putExtra("latvalue",latValue);
		intent.putExtra("lonvalue", lonValue);
		intent.putExtra("searchKey", content);
		startActivity(intent);
	}
	
	
	@Override
	protected void loadData() {
		// Views are bound before initData writes the location label.
		initControl();
		initData();
	}
	
}
