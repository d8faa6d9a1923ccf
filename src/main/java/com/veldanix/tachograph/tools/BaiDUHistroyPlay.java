/*
 * Plays back a vehicle's recorded track on the Baidu map owned by a LocationActivity, reading and
 * writing that activity's map, icons and info views directly. queryInfo fetches the points for a
 * time range. handleDrawLineData drops points with a zero coordinate, places start, middle and end
 * markers, joins them with a polyline and sums the distance. addMarkInfo then fills the info panel
 * for the start point. Each marker's title holds its point's string form, from which a click
 * rebuilds the point to show its details.
 */
package com.veldanix.tachograph.tools;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.GPS;
import com.veldanix.pojo.GPSInfoItems;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 在百度地图上回放历史轨迹
 */
public class BaiDUHistroyPlay {

	private LocationActivity act;
	private int allPoint; // 总共多少定位点
	private double distince;// 总路程
	private LatLng lastPoint;// 上一个点
	private GPS startGPS; // 开始点GPS
	private GPS endGPS; // 结束定位点GPS

	public BaiDUHistroyPlay(LocationActivity act) {
		this.act = act;
		// Markers are handled only in history mode: the title string set in handleDrawLineData is
		// turned back into a GPS and shown, and false is returned. In any other mode true is
		// returned.
		act.mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(act.controlType == ControlBaiduType.carHistroy){
					GPS gpsInfo = new GPS(marker.getTitle());
					addMarkInfo(gpsInfo);
					return false;
				}
				return true;
			}
		});
	}

	// 历史轨迹回放
	public void queryInfo(String startTime, String endTime) {
		// Nothing happens outside history mode. Inside it, the map is cleared first so a new range
		// is not drawn over the previous track.
		if(act.controlType == ControlBaiduType.carHistroy){
			act.mBaiduMap.clear();
			HttpPostThread http = new HttpPostThread(act, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", act.getLoginUser()
					.getUserID()));
			params.add(new BasicNameValuePair("startTime", startTime));
			params.add(new BasicNameValuePair("endTime", endTime));
			http.setParams(params);
			http.start_Thread("GetGPSHistoryWithoutServerName2", params,
					new HttpPostThread.PostUICallBack() {
	
						@Override
						public void postUICallBack(ResponseInfo obj) {
							// Only a Success reply is drawn; anything else leaves the cleared map
							// empty with no message here.
							if (obj != null && "Success".equals(obj.getStatus())) {
								GPSInfoItems gps = obj.getObject(GPSInfoItems.class);
								List<GPS> listItems = gps.getData();
								handleDrawLineData(listItems);
							}
						}
					}, "请求数据");
		}
	}

	// 添加Mark显示详细信息
	private void addMarkInfo(GPS gps) {
		if (gps != null) {
			act.tv_currentAddress.setOnClickListener(act);

			act.ll_info.setVisibility(View.VISIBLE);
			act.sv_info.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) act.img_arrow.getLayoutParams();
			lp.gravity = Gravity.RIGHT;
			act.img_arrow.setLayoutParams(lp);
			act.img_arrow.setImageResource(R.drawable.down);
			act.img_arrow.setTag("0");

			// Without an address, the coordinates are shown underlined, the point's string is
			// stored as the tag, and the activity stays the click listener. With an address, the
			// listener is removed and the underline is turned off.
			if (gps.getAddress() == null || "".equals(gps.getAddress())) 
			{
				act.tv_currentAddress.getPaint().setUnderlineText(true);
				act.tv_currentAddress.setText(act.getString(R.string.address)+ "(" + gps.getGPSLat() + "," + gps.getGPSLng() + ")"); // 地址
				act.tv_currentAddress.setTag(gps.toString());
			} else {
				act.tv_currentAddress.setOnClickListener(null);
				act.tv_currentAddress.getPaint().setUnderlineText(false);
				act.tv_currentAddress.setText(act.getString(R.string._address)+ gps.getAddress()); // 地址
			}
			DecimalFormat df = new DecimalFormat("#.##");
			// distince is in metres. Above 1000 it is shown in kilometres with at most two
			// decimals, so 1534.7 becomes 1.53; otherwise it is shown in metres, so 812.456
			// becomes 812.46.
			if (distince > 1000) {
				double dis = distince * 1.0 / 1000;
				act.tv_distinces.setText(act.getString(R.string.total_distance)+ df.format(dis) + act.getString(R.string.km));// 行驶里程
			} else {
				act.tv_distinces.setText(act.getString(R.string.total_distance)+ df.format(distince) + act.getString(R.string.m)); // 行驶里程
			}
			if (endGPS != null && !"".equals(endGPS.getAddress())) {
				act.tv_endAddress.setText(act.getString(R.string.destination)+ endGPS.getAddress()); // 终点地址
			} else 
			{
				act.tv_endAddress.setText(R.string.destination_unknown);
			}
			if ("true".equals(gps.getIsGPS().toLowerCase())) // 定位方式
				act.tv_IsGPS.setText(R.string.GPS);
			else
				act.tv_IsGPS.setText(R.string.BS);

			act.tv_speed.setText(act.getString(R.string.speed) + gps.getSpeed()); // 定位速度

			// startGPS and endGPS come from the last drawn track. Both stay null when no valid
			// point was drawn, and endGPS also stays null when only one point was valid.
			if(startGPS != null)
			{
				act.tv_startAddress.setText(act.getString(R.string.start_address)+ startGPS.getAddress()); // start地址
			}
			else
			{
				act.tv_startAddress.setText(R.string.start_address_unknown);
			}
			

			act.tv_status.setText(act.getString(R.string.state)+ gps.getStatus()); // 状态
			act.tv_time.setText(act.getString(R.string.time)+ gps.getGPSDateTime()); // 时间
			// allPoint counts only drawn points, while the index shown is the 1-based position set
			// in handleDrawLineData.
			act.tv_allPoint.setText(act.getString(R.string._total)+ allPoint+ act.getString(R.string.points)); // 坐标点
			act.tv_index.setText(gps.getGpsIndex()+ act.getString(R.string.points)); // 坐标点

		}
	}

	private void handleDrawLineData(List<GPS> gis) {
		if(gis == null || gis.size() == 0){
			CustomToast.showCustomToast(act,act.getString(R.string.no_historical_data));
			return;
		}
		
		// State from a previous track is reset before counting, since distance, end points and the
		// point total are all rebuilt from this list.
		startGPS = null;
		endGPS = null;
		distince = 0;
		lastPoint = null;
		allPoint = gis.size();
		int level = act.getZoomLevel();
		for (GPS gi : gis) {
			// Take 5 points of which one has latitude 0: allPoint becomes 4, so the loop below
			// gives the end icon to the kept point where i is 3.
			if (gi.getLat() == 0 || gi.getLng() == 0) {
				allPoint--;
			}
		}

		List<LatLng> points = new ArrayList<LatLng>();
		int i = 0;
		for (GPS gi : gis) {
			// Points with a zero latitude or longitude are skipped and taken off allPoint before
			// the loop, so the total counts only drawn points and the last drawn point gets the end
			// icon. i counts only kept points, so indexes stay 1-based and consecutive.
			if(gi.getLat() == 0 || gi.getLng() == 0)
			{
				continue;
			}
			gi.setGpsIndex(i+1);
			OverlayOptions ooMarker = null;
			// 定义Maker坐标点
			LatLng point = new LatLng(gi.getLat(), gi.getLng());

			// The distance between each kept point and the one before it is added, in metres; the
			// first kept point adds nothing because it has no predecessor.
			if (lastPoint != null) {
				distince += DistanceUtil.getDistance(lastPoint, point);
			}
			lastPoint = point;

			// A track with a single valid point gets only the start icon, since i equal to 0 is
			// tested first. The map is recentred, on the last point at the current zoom level,
			// only when the end branch runs.
			if (i == 0) {
				startGPS = gi;
				ooMarker = new MarkerOptions().position(point).icon(act.startIco)
						.zIndex(level).title(gi.toString());
				act.mBaiduMap.addOverlay(ooMarker);
			} else if (i == (allPoint - 1)) {
				MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(point, level);
				act.mBaiduMap.setMapStatus(mu);
				endGPS = gi;
				ooMarker = new MarkerOptions().position(point).icon(act.endIco)
						.zIndex(level).title(gi.toString());
				act.mBaiduMap.addOverlay(ooMarker);
				
			} else {
				ooMarker = new MarkerOptions().position(point).icon(act.playIco)
						.zIndex(level).title(gi.toString());
				act.mBaiduMap.addOverlay(ooMarker);
			}
			points.add(point);
			i++;
		}
		// 添加线
		OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAAFF0000).points(points);
		// The polyline joins the kept points in list order, with width 8 and colour 0xAAFF0000, a
		// partly transparent red.
		act.mBaiduMap.addOverlay(ooPolyline);

		// The info panel starts on the first point; addMarkInfo does nothing with null, which is
		// what it gets when every point was dropped.
		addMarkInfo(startGPS);
	}

	// 根据经纬度获取地址
	public void requestAddress(String gpsLat, String gpsLng){
		HttpPostThread http = new HttpPostThread(act, true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gpsLat", gpsLat));
		params.add(new BasicNameValuePair("gpsLng", gpsLng));
		http.setParams(params);
		http.start_Thread("GetAddress2", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						// On success the text is replaced with the address, or with an unknown
						// label when the result is null or empty. The underline and click listener
						// are then removed so the lookup is not offered again for this text.
						if (obj != null && "Success".equals(obj.getStatus())) {
							Object address = obj.getResult();
							if(address == null || "".equals(obj.getResult().toString())){
								act.tv_currentAddress.setText(act.getString(R.string._address)+ act.getString(R.string.unkown));
							}
							else{
								act.tv_currentAddress.setText(act.getString(R.string._address)+ obj.getResult().toString());
							}
							act.tv_currentAddress.getPaint().setUnderlineText(false);
							act.tv_currentAddress.setOnClickListener(null);
						}
					}
				}, "请求数据");
	}
}
