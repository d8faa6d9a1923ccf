/*
 * Tests the CustomListView screens: remote commands, the paged news list with its banner, and
 * alarms. It covers paging by touch, footer and header, and the empty and no-device cases. list
 * finds the shared lv_data view. rows and row hide the adapter's extra header and footer entries,
 * so indexes and counts match the data. drag fakes a pull gesture. Each test waits for a row count
 * before reading rows, because the pages arrive asynchronously from the test backend.
 */
package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.tachograph.PersonalCenter.RemotelyCommandsActivity;
import com.veldanix.tachograph.PersonalCenter.MobileManagerActivity;
import com.veldanix.tachograph.photo.ZoomImageViewActivity;
import com.veldanix.tachograph.seek.SeekIndexActivity;
import com.veldanix.tachograph.seek.SeekIndexDetailActivity;
import com.veldanix.tachograph.waring.WaringIndexActivity;
import com.veldanix.view.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The paged lists of remote commands, news and alarms. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends BackendTest {

	private static CustomListView list(Activity act) {
		return act.findViewById(R.id.lv_data);
	}

	/** The list's rows without the pull header and the footer. */
	private static int rows(Activity act) {
		ListAdapter a = list(act).getAdapter();
		// Returns -1 before any adapter is set, so a wait for a count cannot match too early. For
		// example, 11 adapter entries give 9 rows.
		return a == null ? -1 : a.getCount() - 2;
	}

	private static View row(Activity act, int i) {
		CustomListView lv = list(act);
		// Index i + 1 skips the pull header. Passing a null convertView builds a fresh view from
		// the current data, not the one on screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	@Test
	public void remoteCommandsShowPhotoAndOpenIt() {
		login();
		Activity act = Robolectric.buildActivity(RemotelyCommandsActivity.class).setup().get();
		shadowOf(act).clearNextStartedActivities();
		// Three commands are expected; the third is the photo command checked below.
		waitFor(() -> rows(act) == 3);
		View photo = row(act, 2);
		assertEquals("已拍照", ((TextView) photo.findViewById(R.id.tv_command_status)).getText().toString());
		ImageView icon = photo.findViewById(R.id.iv_command_icon);
		// The thumbnail loads asynchronously, so the test waits until it is a bitmap before
		// clicking.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		photo.findViewById(R.id.rr_successItem).performClick();
		Intent zoom = shadowOf(act).getNextStartedActivity();
		assertEquals(ZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
		// Builds the zoom screen from the very intent the click produced, so the image must travel
		// through its extras.
		Activity z = Robolectric.buildActivity(ZoomImageViewActivity.class, zoom).setup().get();
		assertNotNull(((ImageView) z.findViewById(R.id.zv_image)).getDrawable());
	}

	/** Drags the list by touch, down (step > 0) or up, and lets go. */
	private static void drag(CustomListView lv, int step) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top at y = 10 and an upward one near the bottom. With
		// step 50 or -50, the nine moves end at 460 or 10.
		int y = step > 0 ? 10 : 460;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 9; i++) {
			y += step;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// All events carry the same time t, so the list sees the whole gesture as instantaneous.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** On a screen that holds a whole page, a pull-up gives the next page and a pull-down the previous one alone. */
	@Test
	@Config(qualifiers = "h3000dp")
	public void newsPagesBannerDetailAndShare() {
		login();
		Activity act = Robolectric.buildActivity(SeekIndexActivity.class).setup().get();
		// The news arrives in pages of ten. The first item goes to the banner title (issue 26), so
		// the list holds 9 rows, starting with issue 25.
		waitFor(() -> rows(act) == 9);
		assertEquals("行车资讯第26期", text(act.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("行车资讯第25期", text(row(act, 0), R.id.tv_title));
		// Pulling up loads the next page, whose first item, issue 16, replaces the banner title.
		drag(list(act), -50);
		waitFor(() -> "行车资讯第16期".equals(text(act.getWindow().getDecorView(), R.id.tv_title)));
		// Pulling down returns to the previous page, and the footer goes back to its normal hint.
		drag(list(act), 50);
		assertEquals(act.getString(R.string.xlistview_footer_hint_normal),
				text(list(act).getmFooterView(), R.id.xlistview_footer_hint_textview));
		waitFor(() -> "行车资讯第26期".equals(text(act.getWindow().getDecorView(), R.id.tv_title)));
		// Asking for the page before the first only shows the first-page toast.
		list(act).startHeadMore();
		assertEquals(act.getString(R.string.list_first_page), ShadowToast.getTextOfLatestToast());

		shadowOf(act).clearNextStartedActivities();
		// Opening row 0 must pass issue 25 to the detail screen, which is checked by its title.
		row(act, 0).findViewById(R.id.ll_items).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(SeekIndexDetailActivity.class, detail).setup().get();
		assertEquals("行车资讯第25期", text(d.getWindow().getDecorView(), R.id.tv_title));
		// External storage is reported as mounted before share is pressed. The share is expected
		// to open a chooser.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}

	@Test
	public void alarmsOfFirstDeviceWithCollisionStyledApart() {
		login();
		Activity act = Robolectric.buildActivity(WaringIndexActivity.class).setup().get();
		// Ten alarm rows are expected for the first device. Row 0 is a collision alarm and row 1
		// another type.
		waitFor(() -> rows(act) == 10);
		shadowOf(act).clearNextStartedActivities();
		View collision = row(act, 0), other = row(act, 1);
		assertEquals("碰撞报警", text(collision, R.id.tv_type));
		// The two rows must be built from different background resources, whichever ones they are.
		assertTrue(shadowOf(collision.findViewById(R.id.ll_items).getBackground()).getCreatedFromResId()
				!= shadowOf(other.findViewById(R.id.ll_items).getBackground()).getCreatedFromResId());
		// The right-hand title button opens the phone number manager.
		act.findViewById(R.id.ll_right).performClick();
		assertEquals(MobileManagerActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagingStopsAtLastPageAndHandlesEmptyAndNoDevice() throws Exception {
		login();
		Activity news = Robolectric.buildActivity(SeekIndexActivity.class).setup().get();
		waitFor(() -> rows(news) == 9);
		// A failed next page stops the footer's loading and stays on page 1, so the next pull-up gives page 2.
		server.stop();
		// A footer click asks for the next page while the server is down.
		list(news).getmFooterView().performClick();
		waitFor(() -> news.getString(R.string.xlistview_footer_hint_normal)
				.equals(text(list(news).getmFooterView(), R.id.xlistview_footer_hint_textview)));
		// With the backend back, the same page 2 is requested again.
		startBackend();
		// Pages 2 and 3 begin with issues 16 and 6. Issues 26 down to 1 make 26 items, so page 3
		// holds six, with issue 6 in the banner and 5 rows.
		for (String title : new String[] { "行车资讯第16期", "行车资讯第6期" }) {
			list(news).getmFooterView().performClick();
			waitFor(() -> title.equals(text(news.getWindow().getDecorView(), R.id.tv_title)));
		}
		assertEquals(5, rows(news));
		String noMore = news.getString(R.string.list_no_data);
		// On the last page the footer shows the no-more-data hint.
		assertEquals(noMore, text(list(news).getmFooterView(), R.id.xlistview_footer_hint_textview));
		// A further click loads nothing; it only shows the last-page toast, and the row count
		// stays at 5.
		list(news).getmFooterView().performClick();
		assertEquals(news.getString(R.string.list_last_page), ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows(news));

		// A device without alarms: an empty page, and nothing more to load.
		ReflectionHelpers.setField(app().getLoginUser().getDevices().get(0), "DeviceID", "RAK-0002");
		Activity empty = Robolectric.buildActivity(WaringIndexActivity.class).setup().get();
		// An empty first page also sets the footer to no-more-data, and a click then only shows
		// the last-page toast.
		waitFor(() -> noMore.equals(text(list(empty).getmFooterView(), R.id.xlistview_footer_hint_textview)));
		assertEquals(0, rows(empty));
		list(empty).getmFooterView().performClick();
		assertEquals(news.getString(R.string.list_last_page), ShadowToast.getTextOfLatestToast());

		// With no devices at all the screen only shows the no-device toast, so setup is enough and
		// the activity itself is not needed.
		app().getLoginUser().getDevices().clear();
		Robolectric.buildActivity(WaringIndexActivity.class).setup();
		assertEquals(news.getString(R.string.no_device), ShadowToast.getTextOfLatestToast());
	}
}
