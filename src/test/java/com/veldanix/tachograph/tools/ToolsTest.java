/*
 * Robolectric tests that drive the tools screens end to end: the violation web page, the nearby
 * search from a location fix through results, place detail and route start, and the car's
 * position, history query dialog and track playback on LocationActivity. Small helpers carry each
 * flow forward: next takes the intent an activity just started, open builds and resumes the screen
 * it names, fix feeds a GPS location, and pick fills the time dialog. Car position and track data
 * come from the seed data behind the BackendTest base class, which one test rewrites with
 * restartWith before it opens the playback. Tests that need the position screen call login first.
 */
package com.veldanix.tachograph.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldanix.BackendTest;
import com.veldanix.pojo.GPS;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.common.WebViewActivity;
import com.veldanix.view.CustomNumberPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Tools, nearby search and navigation, car location and track playback. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends BackendTest {

	/**
	 * Builds the activity from the given intent and runs it through Robolectric's setup (create,
	 * start, resume), so its views exist before the test reads them. Paired with next, it follows
	 * a navigation into the screen that was started.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity act, Class<?> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the following start. When nothing was started it returns null, and the next line then
		// throws NullPointerException rather than failing the assertion.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		// Searching from the decor view covers the whole window, not only one sub-layout.
		return text(act.getWindow().getDecorView(), id);
	}

	private static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix gets a 20 m accuracy and the current time.
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		// The fix goes through the shadow LocationManager as if it came from the GPS provider.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idling the main looper runs the location callbacks posted there, so assertions made
		// right after fix already see the new position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
		// Keeps the map's own overlay order, so index 0 is the first overlay of that type added to
		// the map; the tests rely on this to find the start and end markers.
		List<T> out = new ArrayList<T>();
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				out.add(type.cast(o));
			}
		}
		return out;
	}

	/** Opens the time picker from a field of the query dialog and picks the time. */
	private static void pick(TextView field, int... ymdhm) {
		field.performClick();
		// Clicking the field must open a SelectTimeDialog, and the cast takes it as the latest
		// dialog.
		SelectTimeDialog d = (SelectTimeDialog) ShadowDialog.getLatestDialog();
		// The ids follow the order of ymdhm (year, month, day, hour, minute), so at least five
		// values are needed. The month is 1-based: pick(field, 2024, 5, 20, 8, 0) gives
		// "2024-05-20 08:00:00".
		int[] ids = { R.id.np_year, R.id.np_month, R.id.np_date, R.id.np_hours, R.id.np_minute };
		for (int i = 0; i < ids.length; i++) {
			((CustomNumberPicker) d.findViewById(ids[i])).setValue(ymdhm[i]);
		}
		d.findViewById(R.id.btn_ok).performClick();
	}

	private static LocationActivity openPlayback() {
		login();
		LocationActivity loc = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// Waits for either outcome of the car position request, an info window or a toast, so the
		// history button is tapped only after loading has finished.
		waitFor(() -> loc.mBaiduMap.getInfoWindow() != null || ShadowToast.getTextOfLatestToast() != null);
		// Leaves the history query dialog as the latest dialog, which is what callers fetch next.
		loc.findViewById(R.id.tv_histroy).performClick();
		return loc;
	}

	@Test
	public void toolsOpenViolationPageAndNearbySearch() {
		ToolsIndexActivity tools = Robolectric.buildActivity(ToolsIndexActivity.class).setup().get();
		tools.findViewById(R.id.ll_break).performClick();
		// The violation entry must start WebViewActivity; opening it with that same intent checks
		// which URL it actually loads.
		WebViewActivity page = open(WebViewActivity.class, next(tools, WebViewActivity.class));
		assertEquals("http://m.cheshouye.com/api/weizhang/",
				shadowOf((WebView) page.findViewById(R.id.wv_data)).getLastLoadedUrl());
		tools.findViewById(R.id.ll_navtion).performClick();
		next(tools, NearSearchActivity.class);
	}

	@Test
	public void nearbySearchShowsPlacesAndStartsNavigation() {
		NearSearchActivity near = Robolectric.buildActivity(NearSearchActivity.class).setup().get();
		// With no fix yet, searching stops at the not_found_position toast and starts no screen.
		near.findViewById(R.id.btnSearch).performClick();
		assertEquals(near.getString(R.string.not_found_position), ShadowToast.getTextOfLatestToast());
		fix(22.5431, 114.0579);
		near.findViewById(R.id.ibtn_car).performClick();
		// After the fix, the search carries that position forward; the route start checked below
		// has the fix's latitude, 22.5431.
		near.findViewById(R.id.btnSearch).performClick();

		SearchContentActivity content = open(SearchContentActivity.class, next(near, SearchContentActivity.class));
		assertEquals("车的附近", text(content, R.id.tv_location));
		assertEquals("加油站", text(content, R.id.tv_searchKey_1));
		content.findViewById(R.id.tv_searchKey_1).performClick();

		SearchResultActivity result = open(SearchResultActivity.class, next(content, SearchResultActivity.class));
		// Idling lets the posted search results reach the map and the list before they are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		BaiduMap map = ((MapView) result.findViewById(R.id.bmapView)).getMap();
		List<Marker> markers = overlays(map, Marker.class);
		ListView list = result.findViewById(R.id.lv_data);
		// Markers and list rows come from the same three results in the same order, so marker 0
		// and row 0 are the same place.
		assertEquals(3, markers.size());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("福华路加油站", markers.get(0).getTitle());

		// A marker tap opens an info window for that place, and its close button removes the
		// window again.
		assertTrue(map.performMarkerClick(markers.get(1)));
		View info = map.getInfoWindow().getView();
		assertEquals("名称：" + markers.get(1).getTitle(), text(info, R.id.tv_poiName));
		assertEquals("深圳市", text(info, R.id.tv_poiCity));
		info.findViewById(R.id.img_close).performClick();
		assertNull(map.getInfoWindow());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("福华路加油站", text(row, R.id.tv_name));
		list.performItemClick(row, 0, 0);
		// Tapping a row centres the map on that place at zoom 18.
		assertEquals(18, map.getMapStatus().zoom, 0);
		// Rows past the tenth, as when a second page is appended, bind too.
		result.adapter.AddAllItem(Collections.nCopies(8, result.adapter.getList().get(1)));
		// 3 rows plus 8 copies of row 1 gives 11 rows, so position 10 is the last copy and has to
		// show row 1's title.
		assertEquals(markers.get(1).getTitle(), text(result.adapter.getView(10, null, list), R.id.tv_name));
		row.findViewById(R.id.tv_nav).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The navigate button on row 0 starts BNavigatorActivity with the fix as the start and
		// that place (end longitude 114.061791) as the end.
		Intent route = next(result, BNavigatorActivity.class);
		assertEquals(22.5431, route.getDoubleExtra(BaiduNaviManager.START_LAT, 0), 1e-5);
		assertEquals(114.061791, route.getDoubleExtra(BaiduNaviManager.END_LNG, 0), 1e-6);
		BNavigatorActivity navigator = open(BNavigatorActivity.class, route);
		assertTrue(text(navigator, R.id.tv_info).endsWith("22.5431,114.061791"));
	}

	@Test
	public void searchKeywordChecksAndScreensOpenedByIntent() {
		// lat and lon are passed as float extras.
		Intent in = new Intent().putExtra("locationType", "我的附近").putExtra("lat", 22.5431f).putExtra("lon", 114.0579f);
		SearchContentActivity content = open(SearchContentActivity.class, in.setClass(app(), SearchContentActivity.class));
		TextView box = content.findViewById(R.id.et_searchcontent);
		// Text that is only spaces counts as empty and is refused with a toast.
		box.setText("  ");
		content.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		box.setText(" 沙漠绿洲 ");
		content.findViewById(R.id.btnSearch).performClick();
		Intent search = next(content, SearchResultActivity.class);
		// The keyword is trimmed before it is passed on as the searchKey extra.
		assertEquals("沙漠绿洲", search.getStringExtra("searchKey"));
		SearchResultActivity result = open(SearchResultActivity.class, search);
		shadowOf(Looper.getMainLooper()).idle();
		// A search with no hits shows a toast and closes the result screen.
		assertEquals("没有找到。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());

		// The intent has a name and a phone but no city, so the city field shows its fallback
		// text.
		Intent detail = new Intent(app(), PoiSearchDetailActivity.class).putExtra("name", "福华路加油站")
				.putExtra("phoneNum", "0755-83000000");
		PoiSearchDetailActivity poi = open(PoiSearchDetailActivity.class, detail);
		assertEquals("福华路加油站", text(poi, R.id.tv_poiName));
		assertEquals("无", text(poi, R.id.tv_poiCity));
		// NavigationActivity opened without extras stays open.
		assertFalse(open(NavigationActivity.class, new Intent(app(), NavigationActivity.class)).isFinishing());
	}

	@Test
	public void carPositionMyPositionAndTrackPlayback() {
		login();
		LocationActivity loc = Robolectric.buildActivity(LocationActivity.class).setup().get();
		BaiduMap map = loc.mBaiduMap;
		// Waits for the car's latest position to arrive as an info window.
		waitFor(() -> map.getInfoWindow() != null);
		View car = map.getInfoWindow().getView();
		assertEquals("北京市东城区建国门内大街", text(car, R.id.tv_address));
		assertEquals("2024-05-20 09:35:00", text(car, R.id.tv_gpsdatetime));
		// The map is centred on the car's coordinates.
		assertEquals(39.9164, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.4283, map.getMapStatus().target.longitude, 1e-9);

		loc.findViewById(R.id.ibtn_location).performClick();
		// The my-location button followed by a fix moves both the location layer and the map
		// centre to the fix.
		fix(22.5431, 114.0579);
		assertEquals(22.5431, map.getLocationData().latitude, 1e-9);
		assertEquals(22.5431, map.getMapStatus().target.latitude, 1e-9);

		loc.findViewById(R.id.tv_histroy).performClick();
		HistroyPlayQueryDialog query = (HistroyPlayQueryDialog) ShadowDialog.getLatestDialog();
		// The range 08:00 to 09:40 on the same day covers the seeded track.
		pick(query.tv_startTime, 2024, 5, 20, 8, 0);
		pick(query.tv_endTime, 2024, 5, 20, 9, 40);
		assertEquals("2024-05-20 08:00:00", query.tv_startTime.getText().toString());
		query.findViewById(R.id.tv_ok).performClick();
		// The info panel becomes visible only once the track has been drawn.
		waitFor(() -> loc.ll_info.getVisibility() == View.VISIBLE);
		List<Marker> markers = overlays(map, Marker.class);
		assertEquals(20, markers.size());
		// The first marker gets the start icon and the last one the end icon, and the polyline has
		// one point per marker in the same order.
		assertEquals(loc.startIco, markers.get(0).getIcon());
		assertEquals(loc.endIco, markers.get(19).getIcon());
		assertEquals(20, overlays(map, Polyline.class).get(0).getPoints().size());
		assertEquals(39.916, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(loc.getString(R.string.start_address) + "北京市西城区复兴门内大街", loc.tv_startAddress.getText().toString());
		assertEquals(loc.getString(R.string.destination) + "北京市东城区建国门内大街", loc.tv_endAddress.getText().toString());
		assertEquals(loc.getString(R.string._total) + 20 + loc.getString(R.string.points), loc.tv_allPoint.getText().toString());
		// Playback starts on point 1, so the index counts from one.
		assertEquals(1 + loc.getString(R.string.points), loc.tv_index.getText().toString());

		// Stepping to the 8th point: a base-station fix without an address; tapping the address asks the server.
		map.performMarkerClick(markers.get(7));
		// markers.get(7) is the eighth point, so the index shows 8.
		assertEquals(8 + loc.getString(R.string.points), loc.tv_index.getText().toString());
		assertEquals(loc.getString(R.string.speed) + 37, loc.tv_speed.getText().toString());
		assertEquals(loc.getString(R.string.BS), loc.tv_IsGPS.getText().toString());
		// With no address, the point shows its coordinates with six decimals instead.
		assertEquals(loc.getString(R.string.address) + "(39.910400,116.395400)", loc.tv_currentAddress.getText().toString());
		loc.tv_currentAddress.performClick();
		// Tapping the coordinates asks the server for an address and replaces the text when the
		// reply arrives.
		waitFor(() -> loc.tv_currentAddress.getText().toString().equals(loc.getString(R.string._address) + "北京市东城区天安门广场东侧"));

		loc.findViewById(R.id.ll_left).performClick();
		// The back area finishes the activity.
		assertTrue(loc.isFinishing());
	}

	@Test
	public void timeRangeChecks() {
		LocationActivity loc = openPlayback();
		HistroyPlayQueryDialog query = (HistroyPlayQueryDialog) ShadowDialog.getLatestDialog();
		View ok = query.findViewById(R.id.tv_ok);
		// Checks run in order: an empty start time, then an empty end time, then an end time that
		// cannot be parsed, then the order of the two times.
		ok.performClick();
		assertEquals(loc.getString(R.string.select_start_time), ShadowToast.getTextOfLatestToast());
		query.tv_startTime.setText("2024-05-20 09:00:00");
		ok.performClick();
		assertEquals(loc.getString(R.string.select_end_time), ShadowToast.getTextOfLatestToast());
		query.tv_endTime.setText("yesterday");
		ok.performClick();
		assertEquals(loc.getString(R.string.select_right_time), ShadowToast.getTextOfLatestToast());
		query.tv_endTime.setText("2024-05-20 09:00:00");
		ok.performClick();
		// An end time equal to the start time is refused as well, and the dialog stays open after
		// each refused check.
		assertEquals(loc.getString(R.string.end_Larger_than_start), ShadowToast.getTextOfLatestToast());
		assertTrue(query.isShowing());

		// The day range follows the year and month picked.
		query.tv_endTime.performClick();
		SelectTimeDialog picker = (SelectTimeDialog) ShadowDialog.getLatestDialog();
		CustomNumberPicker year = picker.findViewById(R.id.np_year), day = picker.findViewById(R.id.np_date);
		// setValueInternal with notify true calls the value-change listener as a user scroll
		// would; NumberPicker.setValue does not, so the day range would not be updated.
		ReflectionHelpers.callInstanceMethod(year, "setValueInternal", ClassParameter.from(int.class, 2024),
				ClassParameter.from(boolean.class, true));
		ReflectionHelpers.callInstanceMethod(picker.findViewById(R.id.np_month), "setValueInternal",
				ClassParameter.from(int.class, 2), ClassParameter.from(boolean.class, true));
		// February 2024 is a leap month, so the maximum day is 29; after switching to 2023 it
		// drops to 28.
		assertEquals(29, day.getMaxValue());
		ReflectionHelpers.callInstanceMethod(year, "setValueInternal", ClassParameter.from(int.class, 2023),
				ClassParameter.from(boolean.class, true));
		assertEquals(28, day.getMaxValue());
		picker.findViewById(R.id.btn_cancel).performClick();

		// A preset asks for the last hours up to now: the seed's track is older.
		query.findViewById(R.id.tv_2hours).performClick();
		// A preset closes the dialog and sends its query without OK being pressed.
		assertFalse(query.isShowing());
		waitFor(() -> loc.getString(R.string.no_historical_data).equals(ShadowToast.getTextOfLatestToast()));
		loc.findViewById(R.id.ll_left).performClick();
	}

	@Test
	public void trackSkipsZeroPointsAndMeasuresDistance() throws Exception {
		// A track with fixes at zero before, inside and after the real points.
		restartWith(seed -> {
			JsonArray gps = seed.getAsJsonArray("GPS");
			// Each row is {lat, lng, time}: zero latitude at 07:55 (before the track), zero
			// longitude at 08:32 (inside it) and both zero at 09:36 (after it).
			String[][] zeros = { { "0", "116.4", "07:55" }, { "39.9", "0", "08:32" }, { "0", "0", "09:36" } };
			for (String[] z : zeros) {
				// Each zero point is a deep copy of the first seeded point, so apart from the
				// three overwritten fields it looks like a real point.
				JsonObject p = gps.get(0).getAsJsonObject().deepCopy();
				p.addProperty("Lat", Double.parseDouble(z[0]));
				p.addProperty("Lng", Double.parseDouble(z[1]));
				p.addProperty("GPSDateTime", "2024-05-20 " + z[2] + ":00");
				gps.add(p);
			}
		});

		LocationActivity loc = openPlayback();
		ShadowDialog.getLatestDialog().dismiss();
		// Querying 07:00 to 10:00 directly lets all three zero points fall inside the range.
		loc.baiduPlay.queryInfo("20240520070000", "20240520100000");
		waitFor(() -> loc.ll_info.getVisibility() == View.VISIBLE);
		List<Marker> markers = overlays(loc.mBaiduMap, Marker.class);
		// The count stays at 20, so every zero point was dropped; the end icon and end address
		// still belong to the last real point.
		assertEquals(20, markers.size());
		assertEquals(loc.getString(R.string._total) + 20 + loc.getString(R.string.points), loc.tv_allPoint.getText().toString());
		assertEquals(loc.endIco, markers.get(19).getIcon());
		assertEquals(loc.getString(R.string.destination) + "北京市东城区建国门内大街", loc.tv_endAddress.getText().toString());
		double metres = 0;
		for (int i = 0; i < 20; i++) {
			// Titles give back a GPS whose index is i + 1, so the remaining points are numbered 1
			// to 20 with no gaps left by the dropped ones.
			assertEquals(i + 1, new GPS(markers.get(i).getTitle()).getGpsIndex());
			// Adds up the straight distance between each pair of neighbouring markers to get the
			// length of the track.
			metres += i == 0 ? 0 : DistanceUtil.getDistance(markers.get(i - 1).getPosition(), markers.get(i).getPosition());
		}
		assertTrue(metres > 1000);
		// From 1000 m up, the distance is shown in km with "#.##": for example 1234.5 m gives
		// "1.23".
		assertEquals(loc.getString(R.string.total_distance) + new DecimalFormat("#.##").format(metres / 1000) + loc.getString(R.string.km),
				loc.tv_distinces.getText().toString());

		// Under a kilometre the distance is given in metres; a new query replaces the old track.
		loc.ll_info.setVisibility(View.GONE);
		loc.baiduPlay.queryInfo("20240520080000", "20240520080500");
		waitFor(() -> loc.ll_info.getVisibility() == View.VISIBLE);
		markers = overlays(loc.mBaiduMap, Marker.class);
		// Only two points fall in 08:00 to 08:05, and the old markers are gone.
		assertEquals(2, markers.size());
		metres = DistanceUtil.getDistance(markers.get(0).getPosition(), markers.get(1).getPosition());
		assertEquals(loc.getString(R.string.total_distance) + new DecimalFormat("#.##").format(metres) + loc.getString(R.string.m), loc.tv_distinces.getText().toString());
		loc.findViewById(R.id.ll_left).performClick();
	}
}
