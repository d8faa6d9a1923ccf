/*
 * Tests the remote photo screen, which sends a photo command to the backend and redraws three
 * counters (taken, unfinished, remaining) from the user's updated data, and its camera button,
 * which opens the local snapshot screen only on the device's Wi-Fi with the camera reachable.
 * counters builds the expected counter text from string resources.
 */
package com.veldanix.tachograph.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.tachograph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import device.CameraServer;

/** Remote photo. */
@RunWith(RobolectricTestRunner.class)
public class RemotePhotoTest extends BackendTest {

	private static String counters(PhotoRemoteActivity act, int taken, int unfinished, int remaining) {
		return act.getString(R.string.have_taked) + taken + act.getString(R.string.photos) + "; "
				+ act.getString(R.string._unfinish) + unfinished + act.getString(R.string.photos) + "; "
				+ act.getString(R.string._remaining) + remaining + act.getString(R.string.photos);
	}

	/** Opens the popup with the shutter and confirms; waits for the reply. */
	private static void shoot(PhotoRemoteActivity act) {
		act.findViewById(R.id.fl_midden).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_yes).performClick();
		// Confirming dismisses the popup before the command's reply arrives.
		assertTrue(!pop.isShowing());
		// The toast text and unfinished count are joined into one key, so the wait ends on either
		// an accepted command (the count changes) or a refused one (a new toast).
		String before = ShadowToast.getTextOfLatestToast() + app().getLoginUser().getNoFinishCount();
		waitFor(() -> !before.equals(ShadowToast.getTextOfLatestToast() + app().getLoginUser().getNoFinishCount()));
	}

	@Test
	public void sendingThePhotoCommandRedrawsTheCounters() {
		login();
		PhotoRemoteActivity act = Robolectric.buildActivity(PhotoRemoteActivity.class).setup().get();
		TextView info = act.findViewById(R.id.tv_info);
		// Initial counters are 3 taken, 1 unfinished, 5 remaining; one command makes them 4, 2, 4.
		assertEquals(counters(act, 3, 1, 5), info.getText().toString());
		act.findViewById(R.id.fl_midden).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertEquals("1" + act.getString(R.string.photo_unfinished),
				((TextView) pop.getContentView().findViewById(R.id.tv_noFinished)).getText().toString());
		pop.getContentView().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "2".equals(app().getLoginUser().getNoFinishCount()));
		assertEquals(counters(act, 4, 2, 4), info.getText().toString());
		assertEquals("4", app().getLoginUser().getNoTakePhoto());
	}

	@Test
	public void refusedCommandLeavesCountersAndCameraButtonFollowsTheNetwork() throws Exception {
		login();
		PhotoRemoteActivity act = Robolectric.buildActivity(PhotoRemoteActivity.class).setup().get();
		TextView info = act.findViewById(R.id.tv_info);
		// Five accepted commands take the counters from 3, 1, 5 to 8, 6, 0, so the sixth has no
		// photos left.
		for (int i = 0; i < 6; i++) {
			shoot(act);
		}
		// The sixth is refused (no photos left): the server's message shows, the counters stay.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("剩余拍照次数不足"));
		assertEquals(counters(act, 8, 6, 0), info.getText().toString());

		// Mobile data: the camera button shows the tip.
		shadowOf(app()).clearNextStartedActivities();
		act.findViewById(R.id.img_right).performClick();
		assertEquals(act.getString(com.baidu.navisdk.R.string.nsdk_string_rg_open_gps), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(act).getNextStartedActivity());

		// On the device's Wi-Fi with the camera found: the local snapshot screen opens.
		CameraServer camera = CameraServer.start("127.0.14.1", 80);
		System.setProperty("rak.hosts", "127.0.14.1");
		try {
			ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setSSID("RAK-0001");
			shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			act.findViewById(R.id.img_right).performClick();
			waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
			assertEquals(PhtoIndexActivity.class.getName(),
					shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Cleared and stopped even on failure, so later tests see neither the property nor the
			// bound port.
			System.clearProperty("rak.hosts");
			camera.stop();
		}
	}
}
