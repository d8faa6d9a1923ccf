/*
 * Shows a Baidu map that follows either a vehicle position polled from a server or the phone's own
 * location, and switches to history playback through the header's right button. loadData builds
 * the header, finds the views, then starts the location client and a background thread that posts
 * a message to myHandler every 15 seconds. Each message calls carPost, which sends a request only
 * while controlType is car and passes a usable GPS result to GPSLocation and then setCarPostion to
 * move the map, add markers and extend the track polyline. controlType is the switch shared by
 * carPost and the location listener. onHomePress and onResume save and restore it, and btnLeft
 * stops the polling thread before finishing.
 */
package com.veldanix.tachograph.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.GPS;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.ChangeHeader;
import com.veldanix.tachograph.IChangeHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_localtion)
public class LocationActivity extends BaseActivity implements IChangeHeader,View.OnClickListener{
	// 地图视图
	private MapView mMapView;
	/**
	 * Set in initControl from mMapView, so every map call in this class needs initControl to have
	 * run first.
	 */
	public BaiduMap mBaiduMap;
	// UI相关
	// 上一次的点
	private LatLng prePoint;
	/**
	 * Holds the GPS object from the last Success response, and is set to null when that response
	 * carries no object.
	 */
	private GPS lastCarGps;
	// 定位，车的位置按钮
	private ImageButton ibtn_location, ibtn_car;
	// ScrollVie实例
	public ScrollView sv_info;
	// 上下图标实例
	public ImageView img_arrow;
	// 轨迹服务视图
	public TextView tv_startAddress, tv_endAddress, tv_distinces,
			tv_currentAddress, tv_speed, tv_time, tv_status,tv_allPoint,tv_index;
	public LinearLayout ll_info;

	public TextView tv_IsGPS;
	// 当前位置
	private BDLocation lastLocation;
	protected ChangeHeader changeHeader;
	private Thread thread;
	private Marker carMarker;
	// 定位图标描述
	private BitmapDescriptor mCurrentMarker;
	/**
	 * carIco marks the car's newest point; setCarPostion switches the previous car marker to
	 * playIco. onDestroy recycles startIco, endIco and carIco.
	 */
	public BitmapDescriptor carIco = BitmapDescriptorFactory
			.fromResource(R.drawable.car);
	public BitmapDescriptor playIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_play);
	public BitmapDescriptor startIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_st);
	public BitmapDescriptor endIco = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_en);

	private String strLocationType = "我的附近";
	// 定位相关
	private LocationClient mLocClient;

	private MyLocationListenner myListener;
	/**
	 * Cleared by the first fix handled in mobile mode, so the animated pan in onReceiveLocation
	 * happens once per activity instance.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private boolean isFinished = false;

	/**
	 * car follows the car by polling, mobile follows the phone's own location, carHistroy is history
	 * playback and homeKey means the app went to the background via Home; only car lets carPost send
	 * requests.
	 */
	public int controlType = ControlBaiduType.car;
	// 按Home键前的控制类型
	private int lastControlType = controlType;
	/**
	 * Counts closeNetWrok responses; above zero the next request gets isPopSet false, and a
	 * Success response resets it to 0.
	 */
	private int closeNetWrok = 0;
	/**
	 * Points of the car track drawn as the polyline; requestCarInfo replaces it with an empty
	 * list.
	 */
	private List<LatLng> carLocationPoints;
	private PowerManager powerManager = null;
	/**
	 * Created in loadData as a FULL_WAKE_LOCK, acquired in onResume and released in onPause, so
	 * the screen stays on while the map is visible.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * True when the next carPost should show loading; set by loadData and requestCarInfo, and
	 * again whenever a response has no usable position.
	 */
	private boolean isFirtCar = true;
	// 定时刷新车的位置
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick from the polling thread lands here on the thread that created the handler,
			// which lets carPost touch views; carPost does nothing unless controlType is car.
			carPost();
		};
	};

	// 操作调用
	@Override
	public void onClick(View v) {
		// Any exception from a click, such as a failed cast of a tag or of layout params, is
		// caught and ignored.
		try {
			if (v.equals(ibtn_location)) {
				strLocationType = "我的附近";
				controlType = ControlBaiduType.mobile;
				setLocationPostion();
			} else if (v.equals(ibtn_car)) {
				requestCarInfo();
			} else if (v.equals(img_arrow)) {
				String tag = (String) v.getTag();
				// The arrow's tag holds the panel state: "0" means the panel is shown, so a click
				// hides sv_info, moves the arrow left and shows the up icon; any other tag, null
				// included, shows the panel again.
				if ("0".equals(tag)) {
					v.setTag("1");
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
							.getLayoutParams();
					lp.gravity = Gravity.LEFT;
					img_arrow.setLayoutParams(lp);
					img_arrow.setImageResource(R.drawable.up);
					sv_info.setVisibility(View.GONE);
				} else {
					v.setTag("0");
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
							.getLayoutParams();
					lp.gravity = Gravity.RIGHT;
					img_arrow.setLayoutParams(lp);
					img_arrow.setImageResource(R.drawable.down);
					sv_info.setVisibility(View.VISIBLE);
				}
			} else if (v.equals(tv_currentAddress)) {
				Object obj = v.getTag();
				// The tag must hold a string GPS can parse; its latitude and longitude go to
				// baiduPlay for an address request.
				if (obj != null) {
					GPS gps = new GPS(obj.toString());
					baiduPlay.requestAddress(gps.getGPSLat() + "", gps.getGPSLng() + "");
				}
			}
		} catch (Exception e) {
		}
	}

	// 初始化控件
	public void initControl() {
		ibtn_location = (ImageButton) findViewById(R.id.ibtn_location);
		ibtn_car = (ImageButton) findViewById(R.id.ibtn_car);
		sv_info = (ScrollView) findViewById(R.id.sv_info);
		img_arrow = (ImageView) findViewById(R.id.img_arrow);
		// 轨迹
		tv_startAddress = (TextView) findViewById(R.id.tv_startAddress);
		tv_endAddress = (TextView) findViewById(R.id.tv_endAddress);
		tv_distinces = (TextView) findViewById(R.id.tv_distinces);
		tv_currentAddress = (TextView) findViewById(R.id.tv_currentAddress);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_IsGPS = (TextView) findViewById(R.id.tv_IsGPS);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		tv_allPoint = (TextView) findViewById(R.id.tv_allPoint);
		tv_index = (TextView) findViewById(R.id.tv_index);
		ibtn_location.setOnClickListener(this);
		ibtn_car.setOnClickListener(this);
		img_arrow.setOnClickListener(this);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		baiduPlay=new BaiDUHistroyPlay(this);
	}

	/**
	 * 百度地图及定位初始化
	 */
	public void initData() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		myListener = new MyLocationListenner();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Fixes use bd09ll coordinates with GPS enabled and reach myListener after start.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// One fix per 1000 ms; onReceiveLocation gets every fix and only moves the map when
		// controlType is mobile.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		carLocationPoints = new ArrayList<LatLng>();
		// Posts one message to myHandler at once and then every 15 seconds; the interrupt from
		// closeThread ends the loop through the InterruptedException thrown by sleep.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Message message = myHandler.obtainMessage();
						message.sendToTarget();
						Thread.sleep(15000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Resets the track list, prePoint and loading flag before an immediate carPost, so the
	 * polyline restarts from the next point received.
	 */
	private void requestCarInfo() {
		strLocationType = "车的附近";
		controlType = ControlBaiduType.car;
		carLocationPoints = new ArrayList<LatLng>();
		prePoint = null;
		isFirtCar = true;
		carPost();
	}

	/**
	 * 定位事件
	 */
	private void setLocationPostion() {
		// 更新定位点
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		// Asks for a fresh fix; the map moves now to the cached lastLocation, and the new fix
		// arrives through the listener because controlType is already mobile.
		mLocClient.requestLocation();

		// Without a cached fix only the marker configuration changes and the map stays where it
		// is.
		if (lastLocation != null) {
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100).latitude(lastLocation.getLatitude())
					.longitude(lastLocation.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			LatLng locPoint = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			// Keeps the current zoom, but never below 16.
			int level = getZoomLevel();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locPoint,
					level);
			mBaiduMap.setMapStatus(u);
		}
	}

	/**
	 * 返回键按下时触发
	 */
	protected void onBackPress() {
		btnLeft();
	}

	@Override
	protected void onHomePress() {
		// Saved so onResume can restore the mode; homeKey blocks both car polling and map following
		// while away.
		lastControlType = controlType;
		// Neither carPost nor onReceiveLocation acts while controlType is homeKey.
		controlType = ControlBaiduType.homeKey;
	}

	private void carPost() {
		if (controlType == ControlBaiduType.car) {
			boolean isPopSet = true;
			// For example after one closeNetWrok response the counter is 1, so isPopSet becomes
			// false and is passed as the last argument of start_Thread.
			if (closeNetWrok > 0) {
				isPopSet = false;
			}
			boolean isLoading = false;
			// isLoading follows isFirtCar and is passed for both boolean arguments of
			// HttpPostThread.
			if (isFirtCar) {
				isLoading = true;
			}
			// 车的附近
			HttpPostThread http = new HttpPostThread(this,
					isLoading, isLoading);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getLoginUser from the base class supplies the user ID; the same list is set on the
			// thread and passed to start_Thread.
			params.add(new BasicNameValuePair("userID", getLoginUser()
					.getUserID()));
			http.setParams(params);
			http.start_Thread("GetGPSPositionWithoutServerName2", params,
					new HttpPostThread.PostUICallBack() {

						@Override
						public void postUICallBack(ResponseInfo obj) {
							// Cleared on any response before GPSLocation runs, so only the first request
							// in a sequence shows loading, and a response without a position sets it again.
							isFirtCar = false;
							// A null response or any status other than Success and closeNetWrok
							// leaves both the counter and the map unchanged.
							if (obj != null
									&& "Success".equals(obj.getStatus())) {
								closeNetWrok = 0;
								GPS gps = obj
										.getObject(GPS.class);
								lastCarGps = gps;
								if (gps != null)
									GPSLocation(gps);
							} else if (obj != null
									&& "closeNetWrok".equals(obj.getStatus())) {
								closeNetWrok++;
							}
						}
					}, "请求数据", isPopSet);
		}
	}

	/**
	 * 返回键按下时触发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on every action, so the framework never handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Checking the repeat count makes holding the key call btnLeft only once.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				btnLeft();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 百度地图定位事件
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix is cached before the mode check so setLocationPostion can use it after a
			// switch to mobile; a null fix also overwrites the cache.
			lastLocation = location;
			if (controlType != ControlBaiduType.mobile) {
				return;
			}
			if (location == null || mMapView == null) {
				return;
			}

			// Accuracy here is the fix's radius, unlike the fixed 100 used in setLocationPostion.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// The first handled fix starts an animated pan; setMapStatus below then sets the same
			// point with the zoom from getZoomLevel.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			LatLng locPoint = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			int level = getZoomLevel();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locPoint,
					level);
			mBaiduMap.setMapStatus(u);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取当前地图显示的级别，最小为16
	 * 
	 * @return 缩放级别
	 */
	public int getZoomLevel() {
		// For example zoom 18.7 returns 18 by truncation, while 12.0 or 16.0 returns 16.
		float zoom = mBaiduMap.getMapStatus().zoom;
		if (zoom > 16) {
			return (int) zoom;
		}
		return 16;
	}

	private void GPSLocation(GPS gps) {
		// A zero latitude or longitude counts as no position: isFirtCar is set so the next poll
		// shows loading again, and a toast is shown.
		if (gps == null || gps.getLat() == 0 || gps.getLng() == 0) {
			isFirtCar = true;
			CustomToast.showCustomToast(this,
					this.getString(R.string.no_new_position));
			return;
		} else {
			LatLng point = new LatLng(gps.getLat(), gps.getLng());
			int level = getZoomLevel();
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(point,
					level);
			mBaiduMap.setMapStatus(mu);

			// This marker is added in addition to the one setCarPostion adds at the same point.
			OverlayOptions ooCar = new MarkerOptions().position(point)
					.icon(carIco).zIndex(level);
			mBaiduMap.addOverlay(ooCar);

			// 创建点的信息窗口
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.car_position_info, null);
			TextView tv_address = (TextView) dialogView
					.findViewById(R.id.tv_address);
			TextView tv_gpsdatetime = (TextView) dialogView
					.findViewById(R.id.tv_gpsdatetime);
			TextView tv_speed = (TextView) dialogView
					.findViewById(R.id.tv_speed);
			TextView tv_Status = (TextView) dialogView
					.findViewById(R.id.tv_Status);

			tv_address.setText(gps.getAddress());
			tv_gpsdatetime.setText(gps.getGPSDateTime());
			tv_speed.setText(gps.getSpeed() + "");
			tv_Status.setText(gps.getStatus());

			// 创建并显示InfoWindow
			InfoWindow iw = new InfoWindow(dialogView, point, 0);

			// The window is anchored at the car point with a y offset of 0 and shows the address,
			// GPS time, speed and status from the response.
			mBaiduMap.showInfoWindow(iw);
			// Repeats the zero check, moves the map again, adds the tracked marker and extends the
			// polyline.
			setCarPostion(gps);
		}
	}

	@Override
	public void btnLeft() {
		isFinished = true;
		// Stopping the thread first means no further messages from it reach carPost.
		closeThread();
		// 设置返回键操作
		finish();
	}

	private void closeThread() {
		try {
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
		} catch (Exception ex) {
			LogMgr.ex("closeThread", ex);
		}
	}

	@Override
	protected void loadData() {
		// onPause and onResume use wakeLock and mMapView, and both are set during loadData.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		// 绑定头部信息
		changeHeader = new ChangeHeader(this);
		changeHeader.setInfo(this.getString(R.string.location),
				this.getString(R.string.playback), true);
		isFirtCar = true;
		initControl();
		// 初始化定位相关及百度地图相关
		initData();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		wakeLock.acquire();
		mMapView.onResume();
		super.onResume();
		// Restores the mode saved by onHomePress; any other mode, such as carHistroy or mobile, is
		// kept.
		if (controlType == ControlBaiduType.homeKey) {
			controlType = lastControlType;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Polling and location updates stop before the map view is destroyed; an exception at
			// any step is logged and the later steps are not run.
			closeThread();
			// 关闭定位图层
			if (mLocClient != null) {
				mLocClient.stop();
			}
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			// With mMapView null, a late fix returns early in onReceiveLocation.
			mMapView = null;
			startIco.recycle();
			endIco.recycle();
			carIco.recycle();
			super.onDestroy();
		} catch (Exception ex) {
			LogMgr.ex("onDestroy", ex);
		}
	}

	private void setCarPostion(GPS gi) {
		try {
			// Same zero test as GPSLocation, setting isFirtCar and showing the same toast.
			if (gi == null || gi.getLat() == 0 || gi.getLng() == 0) {
				isFirtCar = true;
				CustomToast.showCustomToast(this,
						this.getString(R.string.no_new_position));
				return;
			} else {

				LatLng point = new LatLng(gi.getLat(), gi.getLng());
				int level = getZoomLevel();
				MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(
						point, level);
				mBaiduMap.setMapStatus(mu);
				// The first call adds a marker and keeps it; later calls switch the previous
				// marker to playIco and add a new carIco marker, so earlier positions stay visible
				// as play icons.
				if (carMarker == null) {
					OverlayOptions ooCar = new MarkerOptions()
							.position(point)
							.icon(carIco)
							.zIndex(level)
							.title(getString(R.string.time)
									+ gi.getGPSDateTime()
									+ getString(R.string.speed) + gi.getSpeed());
					carMarker = (Marker) mBaiduMap.addOverlay(ooCar);
				} else {
					carMarker.setIcon(playIco);
					OverlayOptions ooCar = new MarkerOptions()
							.position(point)
							.icon(carIco)
							.zIndex(level)
							.title(getString(R.string.time)
									+ gi.getGPSDateTime()
									+ getString(R.string.speed) + gi.getSpeed());
					carMarker = (Marker) mBaiduMap.addOverlay(ooCar);
				}
				// Every point is added to the list; from the second point after a reset on, the whole
				// line is drawn again as a new overlay.
				carLocationPoints.add(point);
				if (prePoint != null) {
					OverlayOptions ooPolyline = new PolylineOptions().width(8)
							.color(0xAAFF0000).points(carLocationPoints);
					mBaiduMap.addOverlay(ooPolyline);
				}
				prePoint = point;
			}
		} catch (Exception ex) {
			LogMgr.ex("setCarPostion", ex);
		}
	}


	@Override
	public void btnLeftChange() {
		// Hides ll_info, shows both buttons again and restarts car tracking with a fresh track.
		ll_info.setVisibility(View.GONE);
		ibtn_car.setVisibility(View.VISIBLE);
		ibtn_location.setVisibility(View.VISIBLE);
		requestCarInfo();
	}

	@Override
	public void btnRightChange() {
		// carHistroy stops car polling and map following during playback.
		controlType=ControlBaiduType.carHistroy;
		// Both buttons stay hidden during playback until btnLeftChange shows them again.
		ibtn_car.setVisibility(View.GONE);
		ibtn_location.setVisibility(View.GONE);
		HistroyPlayQueryDialog dialog = new HistroyPlayQueryDialog(this);
		dialog.show();
	}

	// 百度历史轨迹回放
	public BaiDUHistroyPlay baiduPlay;
}
