package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rak.lx520.sdk.Enums;
import com.veldanix.BackendTest;
import com.veldanix.tachograph.photo.PhotoPreviewActivity;
import com.veldanix.tachograph.photo.PhtoIndexActivity;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.tachograph.video.PlayVideoHistroyActivity;
import com.veldanix.tachograph.video.VideoFileFolderActivity;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import device.CameraServer;

/** J16–J19: the dash cam on its own Wi-Fi, with the camera stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class DashCamTest extends BackendTest {
	private CameraServer camera;

	@Before
	public void startCamera() throws Exception {
		camera = CameraServer.start("127.0.0.1", 80);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopCamera() {
		if (camera != null)
			camera.stop();
	}

	/** Puts the phone on the dash cam's Wi-Fi: an active Wi-Fi network whose SSID carries a tag. */
	private static void onDashCamWifi() {
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("RAK_DASHCAM");
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/** Touches the home screen at the given fractions of its size and starts the screen it opens. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T openFromHome(double x, double y) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.findViewById(R.id.ll_home);
		while (shadowOf(main).getNextStartedActivity() != null) // the login's start of home
			;
		long now = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				(float) (x * app().getScreen().getWidth()), (float) (y * app().getScreen().getHeidht() * 0.9), 0));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return start(shadowOf(main).getNextStartedActivity());
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void liveVideoPlaysSetsClockSwitchesRecordsAndAsksBeforeLeaving() {
		login();
		onDashCamWifi();
		VideoIndexActivity act = openFromHome(0.25, 0.1);
		waitFor(() -> act.getPlayer().getState() == Enums.State.PLAYING && camera.getClock() != null);
		assertTrue(camera.getClock().startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		// Playing goes full screen; a tap on the picture brings the header and footer back.
		assertEquals(View.GONE, act.findViewById(R.id.ll_footer).getVisibility());
		act.findViewById(R.id.dv_screen).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_footer).getVisibility());

		act.findViewById(R.id.btn_videoModel).performClick();
		PopupWindow types = ReflectionHelpers.getField(act, "popWindow");
		types.getContentView().findViewById(R.id.tv_hd).performClick();
		assertEquals(act.getString(R.string.video_HD_mode),
				((TextView) act.findViewById(R.id.btn_videoModel)).getText().toString());

		act.findViewById(R.id.fl_midden).performClick();
		assertTrue(act.getPlayer().isRecording());
		act.findViewById(R.id.tv_left).performClick();
		PopupWindow ask = ReflectionHelpers.getField(act, "pop");
		assertTrue(ask.isShowing());
		assertFalse(act.isFinishing());
		ask.getContentView().findViewById(R.id.btn_delete).performClick();
		assertTrue(act.isFinishing());
		assertFalse(act.getPlayer().isRecording());
		File[] saved = new File(CommonUtils.getVideoPath("demo")).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("REC_") && saved[0].length() > 0);
	}

	@Test
	public void snapshotIsSavedPreviewedSharedAndDeleted() {
		login();
		onDashCamWifi();
		PhtoIndexActivity act = openFromHome(0.1, 0.5);
		waitFor(() -> act.getPlayer().getState() == Enums.State.PLAYING);
		act.findViewById(R.id.fl_midden).performClick();
		File[] saved = new File(CommonUtils.getPhotoPath("demo")).listFiles();
		assertEquals(1, saved.length);
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

		act.findViewById(R.id.img_bottomLeft).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(saved[0].getPath(), next.getStringExtra("path"));
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, next).setup().get();
		assertEquals(saved[0].getName(), ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
		preview.findViewById(R.id.img_share).performClick();
		Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
		preview.findViewById(R.id.img_delete).performClick();
		PopupWindow ask = ReflectionHelpers.getField(preview, "pop");
		ask.getContentView().findViewById(R.id.btn_delete).performClick();
		assertTrue(preview.isFinishing());
		assertFalse(saved[0].exists());
	}

	/** The list's row at the given position, as its adapter makes it. */
	private static View row(Activity act, int position) {
		ListView list = act.findViewById(R.id.lv_data);
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	@Test
	public void recordingsListDownloadPlayAndDeleteTheLocalCopy() {
		login();
		onDashCamWifi();
		VideoIndexActivity live = openFromHome(0.25, 0.1);
		live.findViewById(R.id.img_right).performClick();
		VideoFileFolderActivity folders = start(shadowOf(live).getNextStartedActivity());
		waitFor(() -> ((ListView) folders.findViewById(R.id.lv_data)).getAdapter().getCount() > 0);
		View folder = row(folders, 0);
		assertEquals("normal", ((TextView) folder.findViewById(R.id.tv_info)).getText().toString());
		folder.findViewById(R.id.ll_view).performClick();
		HistroyRecordActivity files = start(shadowOf(folders).getNextStartedActivity());
		ListView list = files.findViewById(R.id.lv_data);
		waitFor(() -> list.getAdapter().getCount() == 3);

		View item = row(files, 0);
		String name = ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
		assertEquals("REC_20240105_083000.mp4", name);
		list.performItemClick(item, 0, 0);
		File copy = new File(CommonUtils.getDownVideoPath("demo"), name);
		waitFor(copy::exists);
		waitFor(() -> files.getList().get(0).getDownState() == 1);
		assertEquals(5 * 1024, copy.length()); // the camera makes its first recording 5 KB
		assertEquals(1.0, files.getList().get(0).getPercent(), 0);

		list.performItemClick(item, 0, 0);
		PlayVideoHistroyActivity play = start(shadowOf(files).getNextStartedActivity());
		assertFalse(play.isFinishing());
		assertEquals(name, ((TextView) play.findViewById(R.id.tv_title)).getText().toString());

		item.findViewById(R.id.img_state).performClick();
		assertFalse(copy.exists());
		assertEquals(-2, files.getList().get(0).getDownState());
	}
}
