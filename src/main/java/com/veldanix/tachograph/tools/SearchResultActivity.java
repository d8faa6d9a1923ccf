/*
 * Shows keyword search results around a point passed in by the launching Intent, both as markers
 * on a map and as a list, and can start turn-by-turn navigation to a chosen result. loadData runs
 * initControl, which binds views, creates the POI search and starts the navigation engine, and
 * then initData, which centers the map, sends a 10 km nearby search and builds the navigation
 * callback. The search answer arrives in onGetPoiResult, which fills the marker overlay and the
 * list adapter. Marker taps go to MyPoiOverlay and list taps go to onItemClick. The intent
 * coordinates serve as both the search center and the navigation start.
 */
package com.veldanix.tachograph.tools;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.NavCallBack;
import com.veldanix.adapter.PoiControl;
import com.veldanix.adapter.PoiInfoAdapter;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.BaseUtil;

import java.util.List;

/**
 * 周边检索结果：在地图和列表中显示搜索到的POI
 *
 */

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity implements IHeader,
		OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {

	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * 根据用户输入的查询条件去搜索百度地图中所对应的数据
	 */
	private PoiSearch mPoiSearch = null;

	private ListView lv_data;
	PoiInfoAdapter adapter;
	/**
	 * Search center read from the Intent extras. It is also the navigation start point, so routes
	 * begin here rather than at a live device position.
	 */
	private float latValue, lonValue;
	private String searchKey;
	/**
	 * Passed to each PoiInfoAdapter built in onGetPoiResult, so list rows can ask for a route to a
	 * destination.
	 */
	private NavCallBack nav;
	/**
	 * Its width is switched together with the list's visibility in onClick.
	 */
	private LinearLayout ll_info;

	public void initControl() {
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The search reports back to this activity, so answers land in onGetPoiResult and
		// onGetPoiDetailResult.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		lv_data = (ListView) findViewById(R.id.lv_data);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		// loadHeader sets up header, so it must run before the two header calls below.
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, "搜索结果");
		header.setHiddenRightScale(false);
		lv_data.setOnItemClickListener(this);

		// Engine start-up is asynchronous. mIsEngineInitSuccess turns true only when the success
		// callback fires; navigation starts only after that.
		BaiduNaviManager.getInstance().initEngine(this, BaseUtil.getSdcardDir(),
				mNaviEngineInitListener, lbsListener);
	}

	/**
	 * Written only by the engine init listener and read by the navigation callback, which ignores
	 * requests until it is true.
	 */
	private boolean mIsEngineInitSuccess = false;

	/**
	 * Only the success callback changes state; on start or on failure the flag stays false and
	 * navigation stays off.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	@OnClick({R.id.img_arrow })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.img_arrow:
			ImageView img_arrow=(ImageView)view;
			// Tag "0" means the list is showing, so the tap hides it, lets the panel shrink to its
			// content and shows the up arrow. Any other tag, including none, counts as hidden, and
			// the tap restores the list at full width with the down arrow.
			if ("0".equals(view.getTag())) {
				view.setTag("1");
				lv_data.setVisibility(View.GONE);
				
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll_info.getLayoutParams();
				lp.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
				img_arrow.setImageResource(R.drawable.up);
			} else {
				view.setTag("0");
				lv_data.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll_info.getLayoutParams();
				lp.width=RelativeLayout.LayoutParams.MATCH_PARENT;
				img_arrow.setImageResource(R.drawable.down);
			}
			break;
		}
	}

	public void initData() {
		Intent intent = getIntent();
		// Missing extras default to 0, which would center the map and the search on latitude 0,
		// longitude 0.
		latValue = intent.getFloatExtra("latvalue", 0);
		lonValue = intent.getFloatExtra("lonvalue", 0);
		searchKey = intent.getStringExtra("searchKey");

		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				latValue, lonValue), 16);

		mBaiduMap.setMapStatus(mu);
		// The search is sent before nav is assigned; nav is read only when the result callback
		// builds the adapter.
		searchPoiResult(searchKey);
		nav = new NavCallBack() {

			@Override
			public void navCallBack(LatLng endPoint) {
				try {
					LatLng startPoint = new LatLng(latValue, lonValue);
					// If the engine has not finished starting, the request is dropped without any
					// message.
					if (mIsEngineInitSuccess) {
						launchNavigator(startPoint, endPoint);
					}
				} catch (Exception e) {

				}
			}
		};

	}

	private void launchNavigator(LatLng startpoint, LatLng endPoint) {
		// BNaviPoint takes longitude before latitude, so the LatLng fields are passed in that
		// order, with both points marked as BD09LL coordinates.
		BNaviPoint startNode = new BNaviPoint(startpoint.longitude,
				startpoint.latitude, "", BNaviPoint.CoordinateType.BD09LL);
		BNaviPoint endNode = new BNaviPoint(endPoint.longitude,
				endPoint.latitude, "", BNaviPoint.CoordinateType.BD09LL);
		BaiduNaviManager.getInstance().launchNavigator(this, startNode,
				endNode, 2, true,
				1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The configuration Bundle from the engine is copied unchanged into the
						// Intent for BNavigatorActivity.
						Intent intent = new Intent(SearchResultActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						SearchResultActivity.this.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	public void searchPoiResult(String content) {

		// 以当前位置为中心、半径10000米检索关键字，结果在onGetPoiResult中返回
		LatLng nearPoint = new LatLng(latValue, lonValue);
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(nearPoint)
				.radius(10000).keyword(
				content));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			// Each row's tag is a PoiControl, whose poiInfo supplies the title and the location.
			// The map zooms to level 18 here, closer than the 16 used elsewhere.
			PoiControl poi = (PoiControl) view.getTag();
			header.setMiddenTitle(poi.poiInfo.name);
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(poi.poiInfo.location, 18);
			mBaiduMap.setMapStatus(mu);
			view.setBackgroundColor(getResources().getColor(R.color.gray_white));
			// Storing the position and refreshing lets the adapter redraw its rows with the chosen
			// one marked.
			adapter.setPosition(position);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		try {
			// Any error, including a search that found nothing, shows a toast and closes the
			// screen.
			if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// 有检索结果
				mBaiduMap.clear(); // 进行地图的清屏
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				// Registering the overlay as marker click listener routes marker taps to
				// MyPoiOverlay.onPoiClick.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(poiResult);
				overlay.addToMap();
				overlay.zoomToSpan();
				
				List<PoiInfo> poiList = poiResult.getAllPoi();

				// A new adapter is built for each result and fed the same POI list the overlay
				// draws.
				adapter = new PoiInfoAdapter(this, nav);
				adapter.setList(poiList);
				lv_data.setAdapter(adapter);

			} else {
				BaseUtil.showToast(this, "没有找到。。。");
				finish();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Result overlay whose marker tap either requests details or shows an info window.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			try {
				super.onPoiClick(index);
				// index is the tapped marker's position in the result's POI list.
				PoiInfo poi = getPoiResult().getAllPoi().get(index);
				// POIs with catering details trigger a detail search, whose answer comes back
				// through onGetPoiDetailResult. Others get an info window built here.
				if (poi.hasCaterDetails) {
					mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
							.poiUid(poi.uid));
				} else {
					LatLng point = poi.location;
					MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(
							point, 16);
					mBaiduMap.setMapStatus(mu);
					View dialogView = LayoutInflater.from(
							SearchResultActivity.this).inflate(
							R.layout.activity_poi_search_detail, null, false);
					TextView tv_poiName = (TextView) dialogView
							.findViewById(R.id.tv_poiName);
					TextView tv_poiAddress = (TextView) dialogView
							.findViewById(R.id.tv_poiAddress);
					TextView tv_poiCity = (TextView) dialogView
							.findViewById(R.id.tv_poiCity);
					TextView tv_poiPhoneNumber = (TextView) dialogView
							.findViewById(R.id.tv_poiPhoneNumber);
					TextView tv_poiPostCode = (TextView) dialogView
							.findViewById(R.id.tv_poiPostCode);
					ImageView img_close = (ImageView) dialogView
							.findViewById(R.id.img_close);
					img_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();

						}
					});

					// Each missing field shows "无" instead of a blank; only the name keeps its
					// label prefix.
					if (poi.name == null) {
						tv_poiName.setText("名称：无");
					} else {
						tv_poiName.setText("名称：" + poi.name);
					}

					if (poi.address == null) {
						tv_poiAddress.setText("无");
					} else {
						tv_poiAddress.setText(poi.address);
					}

					if (poi.city == null) {
						tv_poiCity.setText("无");
					} else {
						tv_poiCity.setText(poi.city);
					}

					if (poi.phoneNum == null) {
						tv_poiPhoneNumber.setText("无");
					} else {
						tv_poiPhoneNumber.setText(poi.phoneNum);
					}

					if (poi.postCode == null) {
						tv_poiPostCode.setText("无");
					} else {
						tv_poiPostCode.setText(poi.postCode);
					}

					// A y-offset of 0 anchors the window at the POI itself; the close icon removes
					// it via hideInfoWindow.
					InfoWindow iw = new InfoWindow(dialogView, point, 0);
					mBaiduMap.showInfoWindow(iw);
				}

			} catch (Exception e) {
				Log.e("", "");
			}
			// Returning true marks the tap as handled, even when the handler above failed.
			return true;
		}
	}

	@Override
	public void btnLeft() {
		this.finish();

	}

	@Override
	public void btnRight() {

	}

	@Override
	public void middenEvent() {

	}
	private LBSAuthManagerListener lbsListener = new LBSAuthManagerListener() {
		@Override
		public void onAuthResult(int status, String msg) {
			String str = null;
			// Status 0 counts as a valid key; any other status builds a message that carries the
			// returned text.
			if (status != 0) {
				str = "key校验失败, " + msg;
			}
		}
	};
	@Override
	protected void loadData() {
		// initControl must run first, because initData uses the map and the search objects it
		// creates.
		initControl();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The search and the map view are released before the superclass teardown.
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
