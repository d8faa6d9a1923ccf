/*
 * Drives MainActivity under Robolectric against the test backend and checks that the home
 * picture's background and touch zones follow the user's remaining position-service days and the
 * network state. touch scales a point given on the 720 x 1119 reference picture to the activity's
 * size, sends one press to ll_home and returns the intent that press started, or null. target and
 * background turn that intent and the picture's drawable into plain values. The first test lets
 * the server refresh the user, the second stops it so the stored day count alone decides, and the
 * third fakes the camera's Wi-Fi.
 */
package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veldanix.BackendTest;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.booklibrary.LibaryIndexActivity;
import com.veldanix.tachograph.buyservice.BuyServiceActivity2;
import com.veldanix.tachograph.photo.PhotoRemoteActivity;
import com.veldanix.tachograph.photo.PhtoIndexActivity;
import com.veldanix.tachograph.seek.SeekIndexActivity;
import com.veldanix.tachograph.set.SetIndexActivity;
import com.veldanix.tachograph.tools.LocationActivity;
import com.veldanix.tachograph.tools.ToolsIndexActivity;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.tachograph.waring.WaringIndexActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import device.CameraServer;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

	/** Presses the home picture at the given fractions of its reference size (720 x 1119). */
	private static Intent touch(MainActivity act, double x, double y) {
		View home = act.findViewById(R.id.ll_home);
		long t = SystemClock.uptimeMillis();
		// Scales the reference point to the real view: on an activity 1440 wide, x = 490 gives 490
		// / 720 * 1440 = 980. Only ACTION_DOWN is sent, so the test expects the home view to pick
		// its target on the press alone.
		MotionEvent ev = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				(float) (x / 720 * act.width), (float) (y / 1119 * act.height), 0);
		// Clears the queue first, so an intent left over from an earlier touch or click cannot be
		// taken as the result of this one.
		shadowOf(act).clearNextStartedActivities();
		home.dispatchTouchEvent(ev);
		// A null here means the press started nothing, as for a locked zone that only shows a
		// toast.
		Intent next = shadowOf(act).getNextStartedActivity();
		return next;
	}

	private static String target(Intent i) {
		// Lets null pass through, so a zone that starts nothing can be compared with assertNull.
		return i == null ? null : i.getComponent().getClassName();
	}

	private static int background(MainActivity act) {
		// Compares by the resource id the background drawable was created from, which tells home_3
		// and home_4 apart.
		return shadowOf(act.findViewById(R.id.ll_home).getBackground()).getCreatedFromResId();
	}

	/** The server works the days out from the end date: the shipped seed's service has ended, another one runs 30 more days. */
	@Test
	public void homeRefreshesUserAndRoutesZones() throws Exception {
		User user = login();
		// The local user claims 5 days, but the server's seed has ended service, so the refresh
		// must overwrite this with "0".
		user.setPositionServiceRemainDays("5");
		app().setUser(user);
		MainActivity ended = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the refresh to land. home_3 is the picture for ended service.
		waitFor(() -> background(ended) == R.drawable.home_3);
		assertEquals("0", app().getLoginUser().getPositionServiceRemainDays());
		// The location zone at (490, 710) starts nothing while service is ended and shows the
		// due-service toast.
		assertNull(touch(ended, 490, 710));
		assertEquals(ended.getString(R.string.tip_servise_due), ShadowToast.getTextOfLatestToast());

		// Moves the first seeded user's end date 30 days past today, so the restarted server
		// reports 30 remaining days.
		restartWith(seed -> seed.getAsJsonArray("Users").get(0).getAsJsonObject()
				.addProperty("PositionServiceEndDate", LocalDate.now().plusDays(30).toString()));
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> background(act) == R.drawable.home_4);
		assertEquals("30", app().getLoginUser().getPositionServiceRemainDays());

		// Each pair below is a point on the reference picture and the screen its zone must open.
		assertEquals(LibaryIndexActivity.class.getName(), target(touch(act, 370, 190)));
		assertEquals(SeekIndexActivity.class.getName(), target(touch(act, 500, 340)));
		assertEquals(ToolsIndexActivity.class.getName(), target(touch(act, 530, 500)));
		assertEquals(BuyServiceActivity2.class.getName(), target(touch(act, 170, 950)));
		assertEquals(WaringIndexActivity.class.getName(), target(touch(act, 370, 870)));
		assertEquals(LocationActivity.class.getName(), target(touch(act, 490, 710)));
		assertEquals(PhotoRemoteActivity.class.getName(), target(touch(act, 100, 500)));
		// Off the camera's Wi-Fi the zone at (170, 100) starts nothing. The toast text is checked
		// against a string resource of the navigation library.
		assertNull(touch(act, 170, 100));
		assertEquals(act.getString(com.baidu.navisdk.R.string.nsdk_string_rg_open_gps), ShadowToast.getTextOfLatestToast());

		// The settings button is clicked directly rather than touched, so the started intent is
		// read straight from the shadow.
		act.findViewById(R.id.ll_left).performClick();
		assertEquals(SetIndexActivity.class.getName(), target(shadowOf(act).getNextStartedActivity()));
	}

	/** Without the server the stored days decide: -1 and >0 give home_4, 0 (also a cut decimal or a missing value) home_3 and the toast. */
	@Test
	public void remainingDaysChooseBackgroundAndLocationToast() {
		User user = login();
		// With the server stopped, nothing refreshes the user, so the day count set below is the
		// one the screen reads.
		server.stop();
		// Each case is a stored day count and the expected background. "0.9" expects home_3, so
		// the count is taken as a whole number (0). A null count is treated like 0.
		String[][] cases = { { "-1", "home_4" }, { "0.9", "home_3" }, { null, "home_3" }, { "2", "home_4" } };
		for (String[] c : cases) {
			user.setPositionServiceRemainDays(c[0]);
			app().setUser(user);
			MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> true);
			// Compares entry names rather than ids, so a failure reports "home_3" or "home_4" by
			// name.
			assertEquals(c[1], act.getResources().getResourceEntryName(background(act)));
			// Resets toasts so the check below cannot read a toast left by an earlier case or by
			// start-up.
			ShadowToast.reset();
			Intent next = touch(act, 490, 710);
			if ("home_3".equals(c[1])) {
				assertNull(next);
				assertEquals(act.getString(R.string.tip_servise_due), ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(LocationActivity.class.getName(), target(next));
			}
		}
	}

	/** On the camera's Wi-Fi the video zone opens the live video and the photo zone the local photos. */
	@Test
	public void cameraWifiRoutesVideoAndPhotoZones() throws Exception {
		login();
		// An own loopback address, so that other tests' cameras on 127.0.0.1 do not collide.
		System.setProperty("rak.hosts", "127.0.5.1");
		// Starts the fake camera on port 80 of the address given in the property above.
		CameraServer camera = CameraServer.start("127.0.5.1", 80);
		try {
			ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
			// Reports an active, connected Wi-Fi network. Together with the SSID below, this is
			// the state the home screen treats as the camera's network.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			WifiInfo wifi = app().getSystemService(WifiManager.class).getConnectionInfo();
			shadowOf(wifi).setSSID("RAK-0001");
			MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The returned intent is ignored: here the screen starts only after asynchronous work,
			// so the test waits on peek, which leaves the intent queued, and then takes it with
			// get.
			touch(act, 170, 100);
			waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
			assertEquals(VideoIndexActivity.class.getName(), target(shadowOf(act).getNextStartedActivity()));
			touch(act, 100, 500);
			waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
			assertEquals(PhtoIndexActivity.class.getName(), target(shadowOf(act).getNextStartedActivity()));
		} finally {
			// Stops the camera and clears the property even when an assertion fails, so later
			// tests see neither.
			camera.stop();
			System.clearProperty("rak.hosts");
		}
	}
}
