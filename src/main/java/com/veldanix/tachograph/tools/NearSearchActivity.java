/*
 * Shows a map that follows the device's position and passes that position on to a keyword search
 * screen. loadData sets up the header, then initControl binds the views and the map, then initData
 * starts a location client that reports a fix about every second. MyLocationListenner stores each
 * fix in lastLocation, draws it on the map and recentres there at zoom 16. The search button, the
 * search field and the header's right button all send the location currently drawn on the map,
 * with strLocationType, to SearchContentActivity. onDestroy stops the client before releasing the
 * map.
 */
package com.veldanix.tachograph.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.Header;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

/**
 * 周边搜索首页
 */
@ContentView(R.layout.activity_near_search)
public class NearSearchActivity extends BaseActivity implements IHeader, View.OnClickListener{

	/**
	 * Latest fix as delivered by the listener, which stores it before its null check, so it can be
	 * null again after a null callback; setLocationPostion recentres on it.
	 */
	private BDLocation lastLocation;   //定位信息
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private BitmapDescriptor mCurrentMarker;
	// 全局 bitmap 信息，销毁时 recycle
	private BitmapDescriptor carIco = BitmapDescriptorFactory
			.fromResource(R.drawable.car);
	private ImageButton ibtn_location,ibtn_car;
	private Button btnSearch;
	private EditText et_searchText;   //搜索显示
	/**
	 * Cleared by the first fix the listener draws, so only that fix animates the map toward the
	 * position.
	 */
	boolean isFirstLoc = true;       //是否首次定位
	private Header head;
	/**
	 * Sent as "locationType" to the search screen; the location button resets it to "我的附近" and the
	 * car button sets "车的附近".
	 */
	private String strLocationType = "我的附近";
	
	/**
	 * Must run before initData, which uses mBaiduMap; all four clickable views share the onClick
	 * dispatcher.
	 */
	public void initControl(){
		ibtn_location = (ImageButton) findViewById(R.id.ibtn_location);
		ibtn_car = (ImageButton) findViewById(R.id.ibtn_car);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		et_searchText = (EditText) findViewById(R.id.et_searchText);
		ibtn_location.setOnClickListener(this);
		ibtn_car.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		et_searchText.setOnClickListener(this);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	/**
	 * 初始化设置
	 */
	public void initData(){
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		myListener = new MyLocationListenner();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// GPS on, bd09ll latitude/longitude so fixes can be passed to the map directly, and a 1000
		// ms scan span so fixes keep arriving about once a second.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// From here fixes reach myListener, which draws them only while mMapView is non-null.
		mLocClient.start();
	}

	
	/**
	 * 页面点击
	 */
	@Override
	public void onClick(View v) {
		try{

			// Views are matched by identity; any exception thrown by a handler is caught and
			// dropped.
			if (v.equals(btnSearch)) {
				jumpSearchAddress();
			} else if (v.equals(et_searchText)) {
				jumpSearchAddress();
			} else if (v.equals(ibtn_location)) {
				this.strLocationType = "我的附近";
				setLocationPostion();
			} else if (v.equals(ibtn_car)) {
				 // Only the label changes: the next search still sends the device's coordinates,
				 // now tagged with this label.
				 this.strLocationType = "车的附近";
			}
		
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 跳转搜索页面.
	 */
	private void jumpSearchAddress(){
		// Reads the data last pushed to the map, not lastLocation; it stays null until a fix has
		// been drawn, and then a toast is shown and no screen opens.
		MyLocationData myLoc = mBaiduMap.getLocationData();
		if (myLoc == null) {
			CustomToast.showCustomToast(this, getString(R.string.not_found_position));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("locationType", this.strLocationType);
		// Doubles are narrowed to float; near 40 degrees a float steps by 2^-18, about 0.0000038
		// degrees.
		bundle.putFloat("lat", (float)myLoc.latitude);
		bundle.putFloat("lon", (float)myLoc.longitude);
		jumpActivity(bundle,SearchContentActivity.class);
	}
	
	/**
	 * 设置可定位
	 */
	private void setLocationPostion(){
		// Normal mode with direction shown; requestLocation asks for a new fix, which arrives
		// later through the listener.
		this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		this.mLocClient.requestLocation();
		
		// Recentres at once on the previous fix, with a fixed accuracy of 100, rather than waiting
		// for the requested fix.
		if(this.lastLocation != null){
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100.0f)
					.latitude(this.lastLocation.getLatitude())
					.longitude(this.lastLocation.getLongitude())
					.build();
			this.mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(this.lastLocation.getLatitude(),
					this.lastLocation.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
			this.mBaiduMap.setMapStatus(u);
		}
	}
	
	
	/**
	 * 返回
	 */
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
		// The header's right button runs the same search as the search button.
		jumpSearchAddress();
	}

	@Override
	public void middenEvent() {
	}
	
	@Override
	protected void loadData() {
		// Header first, then views, then location, since initData needs the map bound by
		// initControl.
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.search_around));
		initControl();
		initData();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// 退出时销毁定位
		if (mLocClient != null) {
			// Stopping the client ends the callbacks; a fix arriving later still finds mMapView
			// null and returns early.
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		carIco.recycle();
		super.onDestroy();
	}


	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Radius becomes the accuracy circle and direction is fixed at 100; because every fix
		 * resets the map status, the view snaps back to the position about once a second.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			lastLocation = location;
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			LatLng ll = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f);
			mBaiduMap.setMapStatus(u);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
