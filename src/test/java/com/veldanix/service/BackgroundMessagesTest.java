/*
 * Tests the hourly alarm against the backend server. A broadcast schedules the alarm, the test
 * broadcasts the alarm's saved intent itself as if it had fired, and then it waits for
 * notifications and downloaded pictures. Notifications are compared as sorted "title|text"
 * strings, so their order does not matter. pending reads the RomtePicture rows still waiting for a
 * download.
 */
package com.veldanix.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.navisdk.R;
import com.lidroid.xutils.DbUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldanix.BackendTest;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.tachograph.waring.WaringIndexActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The hourly alarm polls the push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMessagesTest extends BackendTest {

	/** Sends the action the manifest routes to BootReceiver and returns the hourly alarm it schedules. */
	private static Intent schedule(String action) {
		app().sendBroadcast(new Intent(action));
		// Idling the main looper runs the receiver before the alarm is read.
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		// The repeat interval must be exactly one hour, 3600000 ms.
		assertEquals(3600 * 1000L, alarm.interval);
		// This saved intent is what the tests broadcast instead of waiting an hour.
		return shadowOf(alarm.operation).getSavedIntent();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String texts() {
		List<String> out = new ArrayList<>();
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			out.add(shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText());
		}
		out.sort(null);
		return out.toString();
	}

	/** A picture notice: "downloaded: name", or the failure text for a null name. */
	private static String picture(String name) {
		// Builds the expected notice from string resources: the title, then either the failure
		// text or the success prefix followed by the file name.
		return app().getString(R.string.nsdk_string_od_add_to_download_queue) + "|" + (name == null
				? app().getString(R.string.nsdk_string_od_alert_data_change_restart)
				: app().getString(R.string.nsdk_string_od_alert_map_data_download) + name);
	}

	private static DbUtils db() {
		// Opens the same database the app uses, through the app's own DBConfigInfo.
		return DbUtils.create(new DBConfigInfo().getDaoConfig(app()));
	}

	private static List<String> pending() throws Exception {
		List<String> urls = new ArrayList<>();
		List<RomtePicture> rows = db().findAll(RomtePicture.class);
		// A null result from findAll counts as no pending pictures.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			urls.add(rows.get(i).getUrl());
		}
		return urls;
	}

	@Test
	public void alarmDownloadsThePictureAndNotifiesEachMessage() throws Exception {
		login();
		app().sendBroadcast(schedule("com.veldanix.service.alarm"));
		File photo = new File(CommonUtils.getPhotoPath("demo"), "cmd1.jpg");
		// Three notices: the two text messages and the picture notice for cmd1.jpg.
		waitFor(() -> photo.length() > 0 && shadowOf(notifications()).size() == 3);
		List<String> expected = new ArrayList<>(List.of("碰撞报警|您的车辆京A12345发生碰撞报警，请及时查看",
				"行车资讯第26期|第26期：安全驾驶小知识，出行前请检查轮胎和灯光。", picture("cmd1.jpg")));
		expected.sort(null);
		assertEquals(expected.toString(), texts());
		List<String> opens = new ArrayList<>();
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			Intent i = shadowOf(n.contentIntent).getSavedIntent();
			// One notice has no component and records "", which sorts first.
			opens.add(i.getComponent() == null ? "" : i.getComponent().getShortClassName());
		}
		opens.sort(null);
		assertEquals("[, .seek.SeekIndexActivity, .waring.WaringIndexActivity]", opens.toString());
		// A downloaded picture leaves no pending row.
		assertTrue(pending().isEmpty());
	}

	@Test
	public void picturesOnDiskAreNotFetchedAndPendingOnesAreRetriedUntilDownloaded() throws Exception {
		login();
		File cmd1 = new File(CommonUtils.getPhotoPath("demo"), "cmd1.jpg");
		// A three-byte cmd1.jpg already sits on disk, and the later byte check shows it was not
		// fetched again.
		Files.write(cmd1.toPath(), new byte[] { 1, 2, 3 });
		String served = server.getBaseUrl() + "pictures/news26.jpg", missing = server.getBaseUrl() + "pictures/none.jpg";
		for (String url : new String[] { served, missing }) {
			RomtePicture row = new RomtePicture();
			row.setUrl(url);
			row.setUserID("demo");
			db().saveOrUpdate(row);
		}
		// The boot broadcast schedules the same hourly alarm as the app's own action.
		Intent alarm = schedule(Intent.ACTION_BOOT_COMPLETED);
		app().sendBroadcast(alarm);
		File news26 = new File(CommonUtils.getPhotoPath("demo"), "news26.jpg");
		// Five notices: the two messages, cmd1.jpg, news26.jpg from its pending row, and the
		// failure for the missing URL.
		waitFor(() -> shadowOf(notifications()).size() == 5);
		assertTrue(news26.length() > 0);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(cmd1.toPath()));
		assertTrue(texts(), texts().contains(picture("cmd1.jpg")) && texts().contains(picture("news26.jpg"))
				&& texts().contains(picture(null)));
		// Only the URL that failed stays queued.
		assertEquals(List.of(missing), pending());

		// The next hour: messages come once, so only the missing picture is tried (and fails) again.
		notifications().cancelAll();
		app().sendBroadcast(alarm);
		waitFor(() -> shadowOf(notifications()).size() == 1);
		long end = System.currentTimeMillis() + 1000;
		// Waits one more second so any extra notice has time to arrive before the exact check.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("[" + picture(null) + "]", texts());
		assertEquals(List.of(missing), pending());
	}

	/** Makes the seed's alarm message, under each of the titles, the only push messages. */
	private static void alarms(JsonObject seed, String... titles) {
		JsonArray out = new JsonArray();
		for (String title : titles) {
			// Element 1 of the seed's PushMessages is the alarm message, and each copy gets its
			// own title.
			JsonObject m = seed.getAsJsonArray("PushMessages").get(1).getAsJsonObject().deepCopy();
			m.addProperty("Title", title);
			out.add(m);
		}
		seed.add("PushMessages", out);
	}

	@Test
	public void everyAlarmNoticeOpensTheAlarmsAndTheNextHourKeepsTheUnreadOnes() throws Exception {
		restartWith(seed -> alarms(seed, "碰撞报警", "超速报警"));
		login();
		Intent alarm = schedule("com.veldanix.service.alarm");
		app().sendBroadcast(alarm);
		waitFor(() -> shadowOf(notifications()).size() == 2);
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			// Sending each notice's content intent must start the alarm list screen.
			n.contentIntent.send();
			assertEquals(WaringIndexActivity.class.getName(),
					shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		}

		// The next hour's broadcast builds a new BackService; its notice joins the two unread ones.
		restartWith(seed -> alarms(seed, "疲劳驾驶报警"));
		app().sendBroadcast(alarm);
		// The two unread notices plus the new one make three.
		waitFor(() -> shadowOf(notifications()).size() == 3);
	}
}
