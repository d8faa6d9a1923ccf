package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import com.veldanix.tachograph.set.SetIndexActivity;
import com.veldanix.tachograph.set.UpdateWIFIActivity;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.tachograph.video.PlayVideoHistroyActivity;
import com.veldanix.tachograph.video.VideoFileFolderActivity;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import device.CameraServer;

/** The dash cam on its own Wi-Fi, with the camera stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class DashCamTest extends BackendTest {
	private CameraServer camera;
	/**
	 * The socket tinyServer binds on the camera's port; it is closed after each test.
	 */
	private ServerSocket tiny;

	@Before
	public void startCamera() throws Exception {
		camera = CameraServer.start("127.0.0.1", 80);
		// Mounted storage lets the app write its photo and video folders; one test unmounts it to
		// make a download fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopCamera() throws IOException {
		// Tests that stop the camera set it to null, so only a running server is stopped here.
		if (camera != null)
			camera.stop();
		if (tiny != null)
			tiny.close();
	}

	/** Logs in, then puts the phone on the dash cam's Wi-Fi: an active Wi-Fi network whose SSID carries a tag. */
	private static void loginOnDashCamWifi() {
		login();
		// Drains the started-activity queue, so later reads see only what the test starts.
		while (shadowOf(app()).getNextStartedActivity() != null) // the login's start of home
			;
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		// An active, connected Wi-Fi network, plus the camera's SSID in the connection info.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("RAK_DASHCAM");
		shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
	}

	/** Touches the home screen at the given fractions of its size and starts the screen it opens. */
	private static <T extends Activity> T openFromHome(double x, double y) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.findViewById(R.id.ll_home);
		long now = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				(float) (x * app().getScreen().getWidth()), (float) (y * app().getScreen().getHeidht() * 0.9), 0));
		// The touch starts the next screen asynchronously, so the test waits for its intent.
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
		loginOnDashCamWifi();
		VideoIndexActivity act = openFromHome(0.25, 0.1);
		// Also waits for the app to set the camera's clock, which must begin with today's date.
		waitFor(() -> act.getPlayer().getState() == Enums.State.PLAYING && camera.getClock() != null);
		assertTrue(camera.getClock().startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		// Playing goes full screen; a tap on the picture brings the header and footer back.
		assertEquals(View.GONE, act.findViewById(R.id.ll_footer).getVisibility());
		act.findViewById(R.id.dv_screen).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_footer).getVisibility());

		act.findViewById(R.id.btn_videoModel).performClick();
		// The popups are private fields, read by reflection under the names the activity uses.
		PopupWindow types = ReflectionHelpers.getField(act, "popWindow");
		types.getContentView().findViewById(R.id.tv_hd).performClick();
		assertEquals(act.getString(R.string.video_HD_mode),
				((TextView) act.findViewById(R.id.btn_videoModel)).getText().toString());

		act.findViewById(R.id.fl_midden).performClick();
		assertTrue(act.getPlayer().isRecording());
		act.findViewById(R.id.tv_left).performClick();
		// Leaving while recording asks first, and the activity must not finish until the dialog's
		// button is pressed.
		PopupWindow ask = ReflectionHelpers.getField(act, "pop");
		assertTrue(ask.isShowing());
		assertFalse(act.isFinishing());
		ask.getContentView().findViewById(R.id.btn_delete).performClick();
		assertTrue(act.isFinishing());
		// Confirming stops the recording and keeps it as one REC_ file in the user's video folder.
		assertFalse(act.getPlayer().isRecording());
		File[] saved = new File(CommonUtils.getVideoPath("demo")).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("REC_") && saved[0].length() > 0);
	}

	@Test
	public void snapshotIsSavedPreviewedSharedAndDeleted() {
		loginOnDashCamWifi();
		PhtoIndexActivity act = openFromHome(0.1, 0.5);
		waitFor(() -> act.getPlayer().getState() == Enums.State.PLAYING);
		act.findViewById(R.id.fl_midden).performClick();
		File[] saved = new File(CommonUtils.getPhotoPath("demo")).listFiles();
		assertEquals(1, saved.length);
		// A snapshot writes one decodable image into the user's photo folder.
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

		act.findViewById(R.id.img_bottomLeft).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(saved[0].getPath(), next.getStringExtra("path"));
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, next).setup().get();
		assertEquals(saved[0].getName(), ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
		preview.findViewById(R.id.img_share).performClick();
		// Sharing starts a chooser, and the share intent wrapped inside it carries the file's URI.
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
		// Adapter positions are shifted by the number of header views the list carries.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		return Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	/** From the folder screen's intent: lists the folders, opens the first and waits for its files. */
	private static HistroyRecordActivity recordings(Intent folderScreen) {
		VideoFileFolderActivity folders = start(folderScreen);
		waitFor(() -> folders.getList().size() > 0);
		View folder = row(folders, 0);
		// The first folder is "normal", and clicking its ll_view opens its file list.
		assertEquals("normal", ((TextView) folder.findViewById(R.id.tv_info)).getText().toString());
		folder.findViewById(R.id.ll_view).performClick();
		HistroyRecordActivity files = start(shadowOf(folders).getNextStartedActivity());
		// Three recordings are expected; the tests then use rows 0 and 1.
		waitFor(() -> files.getList().size() == 3);
		return files;
	}

	@Test
	public void recordingsListDownloadPlayAndDeleteTheLocalCopy() {
		loginOnDashCamWifi();
		VideoIndexActivity live = openFromHome(0.25, 0.1);
		live.findViewById(R.id.img_right).performClick();
		HistroyRecordActivity files = recordings(shadowOf(live).getNextStartedActivity());
		ListView list = files.findViewById(R.id.lv_data);
		View item = row(files, 1);
		String name = ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
		assertEquals("REC_20240105_091500.mp4", name);
		list.performItemClick(item, 1, 1);
		File copy = new File(CommonUtils.getDownVideoPath("demo"), name);
		// State 1 marks a finished download: a copy of 8 × 1024 = 8192 bytes at progress 1.0.
		waitFor(() -> files.getList().get(1).getDownState() == 1);
		assertEquals(8 * 1024, copy.length()); // the camera makes its second recording 8 KB
		assertEquals(1.0, files.getList().get(1).getPercent(), 0);
		assertEquals(files.getString(com.baidu.navisdk.R.string.nsdk_string_rg_menu_status_off),
				((TextView) item.findViewById(R.id.tv_downInfo)).getText().toString());

		// A second click on a downloaded row plays the local copy instead of downloading again.
		list.performItemClick(item, 1, 1);
		PlayVideoHistroyActivity play = start(shadowOf(files).getNextStartedActivity());
		assertFalse(play.isFinishing());
		assertEquals(name, ((TextView) play.findViewById(R.id.tv_title)).getText().toString());

		// The first row has no local copy (no id): the delete still finds the second.
		item.findViewById(R.id.img_state).performClick();
		// Deleting through the row's state icon removes the local file and sets the state to -2.
		assertFalse(copy.exists());
		assertEquals(-2, files.getList().get(1).getDownState());

		// A download that fails without an SD card; the downloaded row's view, used again for that item, shows it alone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		list.performItemClick(row(files, 0), 0, 0);
		// With storage unmounted, the download of the first row ends in state 2.
		waitFor(() -> files.getList().get(0).getDownState() == 2);
		View reused = list.getAdapter().getView(0, item, list);
		// Both info fields come back empty on the reused view, so nothing carries over from the
		// downloaded row.
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_downInfo)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_packageInfo)).getText().toString());
	}

	@Test
	public void wifiKeyIsReadCheckedAndWritten() {
		loginOnDashCamWifi();
		SetIndexActivity set = Robolectric.buildActivity(SetIndexActivity.class).setup().get();
		set.findViewById(R.id.tv_updateWIFIpassword).performClick();
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		UpdateWIFIActivity act = start(shadowOf(set).getNextStartedActivity());
		waitFor(() -> ReflectionHelpers.getField(act, "device") != null);
		// Each row holds the old key, the new key, the confirmation, and the name of the string
		// the toast must show. The camera key stays "12345678" until the last row succeeds. The
		// new key is trimmed, so " Lw&77 wifi " matches its confirmation, and a confirmation of
		// one space counts as empty.
		String[][] checks = { { "", "", "", "old_password_null" }, { "wrong", "", "", "incorrect_old_password" },
				{ "12345678", "", "", "new_password_null" }, { "12345678", "short", "", "incorrect_format" },
				{ "12345678", "newkey99", " ", "confirm_password_null" },
				{ "12345678", "newkey99", "newkey98", "password_not_same" },
				{ "12345678", " Lw&77 wifi ", "Lw&77 wifi", "modify_succeed_connect" } };
		for (String[] c : checks) {
			((TextView) act.findViewById(R.id.tb_oldPassword)).setText(c[0]);
			((TextView) act.findViewById(R.id.tb_password)).setText(c[1]);
			((TextView) act.findViewById(R.id.tb_twoNewPassword)).setText(c[2]);
			act.findViewById(R.id.btn_ok).performClick();
			String expected = act.getString(act.getResources().getIdentifier(c[3], "string", act.getPackageName()));
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
			// == compares by reference and so picks out only the last row.
			assertEquals(c == checks[checks.length - 1] ? "Lw&77 wifi" : "12345678", camera.getWifiKey());
		}
		assertTrue(act.isFinishing());

		// A key that could not be read lets nothing be sent.
		camera.stop();
		camera = null;
		UpdateWIFIActivity unread = Robolectric.buildActivity(UpdateWIFIActivity.class).setup().get();
		unread.findViewById(R.id.btn_ok).performClick();
		// With the camera stopped the key cannot be read, and OK only shows the tip.
		assertEquals(unread.getString(R.string.tip_info), ShadowToast.getTextOfLatestToast());
	}

	/** Stands on the camera's port instead of the camera: answers each connection with the reply and closes. */
	private AtomicInteger tinyServer(byte[] reply) throws IOException {
		camera.stop();
		camera = null;
		tiny = new ServerSocket();
		// Address reuse lets port 80 be bound right after the camera server released it.
		tiny.setReuseAddress(true);
		tiny.bind(new InetSocketAddress("127.0.0.1", 80));
		AtomicInteger count = new AtomicInteger();
		Thread thread = new Thread(() -> {
			while (!tiny.isClosed())
				try (Socket s = tiny.accept()) {
					count.incrementAndGet();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads request lines up to the blank line that ends the headers, then
					// answers.
					while (!in.readLine().isEmpty())
						;
					s.getOutputStream().write(reply);
				} catch (Exception e) {
					// closed
				}
		});
		// A daemon thread cannot keep the JVM alive, and its loop ends once the socket is closed.
		thread.setDaemon(true);
		thread.start();
		return count;
	}

	@Test
	public void scanRetriesTwiceThenReportsRemote() throws Exception {
		loginOnDashCamWifi();
		AtomicInteger probes = tinyServer("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
		SetIndexActivity set = Robolectric.buildActivity(SetIndexActivity.class).setup().get();
		set.findViewById(R.id.tv_updateWIFIpassword).performClick();
		waitFor(() -> set.getString(R.string.tip_info).equals(ShadowToast.getTextOfLatestToast()));
		// Three probes, all answered 404: the first request and two retries. No screen opens.
		assertEquals(3, probes.get());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void missingOrShortDownloadIsReportedAndDiscarded() throws Exception {
		login();
		// No Wi-Fi setup here: the camera address is set directly and the folder screen is opened
		// by intent.
		app().getLocalWIFI().setIp("127.0.0.1");
		HistroyRecordActivity files = recordings(new Intent(app(), VideoFileFolderActivity.class));
		View item = row(files, 0);
		// The camera has recorded over the file since the list was read: it answers 404.
		files.getList().get(0).setName("REC_20240104_235900.mp4");
		((ListView) files.findViewById(R.id.lv_data)).performItemClick(item, 0, 0);
		// A 404 for the renamed file ends in state 0 with a toast.
		waitFor(() -> files.getList().get(0).getDownState() == 0);
		assertEquals(files.getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11),
				ShadowToast.getTextOfLatestToast());

		// The reply promises 5120 bytes but sends 1000 zero bytes and closes, 4120 short.
		tinyServer(("HTTP/1.1 200 OK\r\nContent-Length: 5120\r\n\r\n" + new String(new char[1000])).getBytes());
		((ListView) files.findViewById(R.id.lv_data)).performItemClick(item, 0, 0);
		// A short download ends in state 6 and leaves no file, so the folder lists no videos.
		waitFor(() -> files.getList().get(0).getDownState() == 6);
		String folder = CommonUtils.getDownVideoPath("demo");
		assertFalse(new File(folder, files.getList().get(0).getName()).exists());
		assertTrue(FileUtil.getListHistroyVideo(folder).isEmpty());
	}
}
