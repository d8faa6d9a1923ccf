/*
 * Exercises the phone-side library: the index counters, the photo grid with its preview pager, the
 * video list with its player, the recording player, and batch deletion. Each test writes files
 * into the user's photo and video folders with set modification times, so the order the screens
 * show can be checked; every delete is confirmed through the application's latest popup window.
 */
package com.veldanix.tachograph.booklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.PlayVideoActivity;
import com.veldanix.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The library of photos and videos on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends BackendTest {

	/** Puts a file with the given age (seconds after the epoch) in the folder. */
	private static File put(String dir, String name, long seconds) throws Exception {
		File f = new File(dir, name);
		// .png names get an 8×8 PNG so they decode as images; any other name gets 2048 zero bytes,
		// which the player shows as 2.00KB.
		try (FileOutputStream out = new FileOutputStream(f)) {
			if (name.endsWith(".png")) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write(new byte[2048]);
			}
		}
		// The age is in seconds and setLastModified takes milliseconds.
		f.setLastModified(seconds * 1000);
		return f;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The list's rows once laid out, without the pull-to-refresh header. */
	private static View row(AbsListView list, int i) {
		// populateItems lays out the children, so getChildAt can return them.
		shadowOf(list).populateItems();
		// A grid has no header views, so only a ListView's headers are skipped.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getChildAt(headers + i);
	}

	private static void confirmPopup() {
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
	}

	/**
	 * Two photos and three videos are written; the video count of 3 includes b.mp4 from the
	 * downloads folder.
	 */
	@Test
	public void libraryCountsOpensTheListsPreviewAndPlayer() throws Exception {
		User user = login();
		user.setNoTakePhoto("0");
		app().setUser(user);
		String photos = CommonUtils.getPhotoPath("demo"), videos = CommonUtils.getVideoPath("demo");
		put(photos, "1000.png", 1000);
		File second = put(photos, "2000.png", 2000);
		put(videos, "a.mp4", 1000);
		put(CommonUtils.getDownVideoPath("demo"), "b.mp4", 2000);
		File newest = put(videos, "c.mp4", 3000);

		LibaryIndexActivity lib = start(LibaryIndexActivity.class, null);
		// The counters are redrawn from the user fetched again (remaining 5, not the stored 0).
		waitFor(() -> text(lib, R.id.tv_overFinished).equals(lib.getString(R.string.remaining) + "5" + lib.getString(R.string.photos))
				&& text(lib, R.id.tv_video).equals("3" + lib.getString(R.string.videos)));
		assertEquals("2" + lib.getString(R.string.photos), text(lib, R.id.tv_photo));
		assertEquals("3" + lib.getString(R.string.photos), text(lib, R.id.tv_photoNumber));

		lib.findViewById(R.id.ll_photo).performClick();
		PhotoListActivity list = start(PhotoListActivity.class, next(lib));
		AbsListView grid = list.findViewById(R.id.gv_data);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Grid position 1 is 2000.png, which the preview shows first.
		row(grid, 1).findViewById(R.id.img_data).performClick();
		Intent open = next(list);
		assertEquals(1, open.getIntExtra("position", -1));

		PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, open);
		ViewPager pager = preview.findViewById(R.id.vp_info);
		waitFor(() -> "2000.png".equals(text(preview, R.id.tv_title)));
		pager.setCurrentItem(0);
		assertEquals("1000.png", text(preview, R.id.tv_title));
		preview.findViewById(R.id.img_share).performClick();
		// The share tap queues a chooser; the wrapped intent carries the file's URI as its stream.
		Intent share = next(preview).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(photos, "1000.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Deleting page 0 removes 1000.png from disk and leaves one page, now showing 2000.png.
		preview.findViewById(R.id.img_delete).performClick();
		confirmPopup();
		assertEquals("[2000.png]", Arrays.toString(new File(photos).list()));
		assertEquals("2000.png", text(preview, R.id.tv_title));
		assertEquals(1, pager.getAdapter().getCount());

		lib.findViewById(R.id.ll_video).performClick();
		VideoListActivity videoList = start(VideoListActivity.class, next(lib));
		ListView rows = videoList.findViewById(R.id.lv_data);
		// Data rows are the adapter count minus header and footer views.
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
		View first = row(rows, 0);
		String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
		first.performClick();
		playHistroyActivity play = start(playHistroyActivity.class, next(videoList));
		assertEquals(name, text(play, R.id.tv_title));
		// 2048 bytes / 1024 = 2.00KB.
		assertEquals("2.00KB", text(play, R.id.tv_packageInfo));
		assertTrue(shadowOf((android.widget.VideoView) play.findViewById(R.id.vv_video)).getVideoURIString().endsWith("/" + name));

		// The player of the recordings plays the newest one of the video folder.
		PlayVideoActivity recording = start(PlayVideoActivity.class, null);
		// c.mp4 has the latest time (3000), so it is the one picked; the check on second shows the
		// preview delete removed only 1000.png.
		assertEquals(newest.getName(), text(recording, R.id.tv_title));
		assertTrue(second.exists());
	}

	/**
	 * In batch mode each tap toggles a photo and the delete label shows the count. Selecting all,
	 * then unselecting row 0, deletes 2000.png and 3000.png and keeps 1000.png, so the grid starts
	 * with the oldest photo.
	 */
	@Test
	public void photosAndVideosAreSelectedAndDeleted() throws Exception {
		login();
		String photos = CommonUtils.getPhotoPath("demo"), videos = CommonUtils.getVideoPath("demo");
		for (int i = 1; i <= 3; i++) {
			put(photos, i + "000.png", i * 1000);
		}
		ActivityController<PhotoListActivity> screen = Robolectric.buildActivity(PhotoListActivity.class).setup();
		PhotoListActivity list = screen.get();
		AbsListView grid = list.findViewById(R.id.gv_data);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		TextView delete = list.findViewById(R.id.tv_delete);
		list.findViewById(R.id.img_delete).performClick();
		View photo0 = row(grid, 0).findViewById(R.id.img_data);
		photo0.performClick();
		assertEquals(app().getString(R.string.delete) + "(1)", delete.getText().toString());
		photo0.performClick();
		assertEquals(app().getString(R.string.delete) + "(0)", delete.getText().toString());
		// Nothing selected: confirming asks for a choice and deletes nothing.
		delete.performClick();
		confirmPopup();
		assertEquals(list.getString(R.string.choose_delete_items), ShadowToast.getTextOfLatestToast());
		assertEquals(3, new File(photos).list().length);
		// Leaving the screen ends batch mode: the photo chosen before it is not deleted after coming back.
		photo0.performClick();
		// A new first item object shows the list was loaded again after the resume.
		Object shown = grid.getAdapter().getItem(0);
		screen.pause().resume();
		waitFor(() -> grid.getAdapter().getItem(0) != shown);
		assertEquals(View.GONE, list.findViewById(R.id.ll_action).getVisibility());
		delete.performClick();
		confirmPopup();
		assertEquals(3, new File(photos).list().length);
		// Batch mode is entered again for the select-all step.
		list.findViewById(R.id.img_delete).performClick();

		list.findViewById(R.id.img_all).performClick();
		assertEquals(app().getString(R.string.delete) + "(3)", delete.getText().toString());
		row(grid, 0).findViewById(R.id.img_data).performClick();
		assertEquals(app().getString(R.string.delete) + "(2)", delete.getText().toString());
		delete.performClick();
		confirmPopup();
		assertEquals("[1000.png]", Arrays.toString(new File(photos).list()));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(app().getString(R.string.delete), delete.getText().toString());

		// The last photo deleted in the preview closes it.
		PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, null);
		waitFor(() -> "1000.png".equals(text(preview, R.id.tv_title)));
		preview.findViewById(R.id.img_delete).performClick();
		confirmPopup();
		// With no photo left the preview finishes.
		assertTrue(preview.isFinishing());
		assertEquals(0, new File(photos).list().length);

		put(videos, "a.mp4", 1000);
		put(videos, "b.mp4", 2000);
		VideoListActivity videoList = start(VideoListActivity.class, null);
		ListView rows = videoList.findViewById(R.id.lv_data);
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
		videoList.findViewById(R.id.img_delete).performClick();
		// Deleting row 0 leaves a.mp4, so the video list starts with the newer b.mp4, unlike the
		// photo grid.
		row(rows, 0).performClick();
		TextView videoDelete = videoList.findViewById(R.id.tv_delete);
		assertEquals(app().getString(R.string.delete) + "(1)", videoDelete.getText().toString());
		videoDelete.performClick();
		confirmPopup();
		assertEquals("[a.mp4]", Arrays.toString(new File(videos).list()));
		// With nothing selected the label drops the count.
		assertEquals(app().getString(R.string.delete), videoDelete.getText().toString());
	}

	@Test
	public void anEmptyLibrarySaysSo() {
		login();
		LibaryIndexActivity lib = start(LibaryIndexActivity.class, null);
		// The wait ensures both counters have loaded before the taps are checked.
		waitFor(() -> text(lib, R.id.tv_video).length() > 0 && text(lib, R.id.tv_photo).length() > 0);
		shadowOf(app()).clearNextStartedActivities();
		lib.findViewById(R.id.ll_photo).performClick();
		assertEquals(lib.getString(R.string.libary_no_photos), ShadowToast.getTextOfLatestToast());
		lib.findViewById(R.id.ll_video).performClick();
		assertEquals(lib.getString(R.string.libary_no_videos), ShadowToast.getTextOfLatestToast());
		assertNull(next(lib));

		PlayVideoActivity recording = start(PlayVideoActivity.class, null);
		assertEquals(lib.getString(R.string.no_file_to_record), ShadowToast.getTextOfLatestToast());
		assertTrue(recording.isFinishing());
		PhotoListActivity list = start(PhotoListActivity.class, null);
		// The photo list finishes itself for an empty folder after loading, hence the wait.
		waitFor(list::isFinishing);
		// The preview of an empty folder has nothing to share.
		PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, null);
		preview.findViewById(R.id.img_share).performClick();
		assertNull(next(preview));
	}
}
