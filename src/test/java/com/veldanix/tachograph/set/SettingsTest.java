/*
 * Covers the settings screens: the settings index and log out, changing the password, the language
 * choice, the about and contact screens, and the online update, which downloads the new package,
 * resumes a partial file and starts the installer. click and type are the helpers the tests share,
 * and click reports which screen a tap started. The last test runs its own socket server to serve
 * a package without Range support.
 */
package com.veldanix.tachograph.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.tachograph.LoginActivity;
import com.veldanix.tachograph.MainActivity;
import com.veldanix.tachograph.PersonalCenter.MobileManagerActivity;
import com.veldanix.tachograph.PersonalCenter.UserInfoCenterActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.common.WebViewActivity;
import com.veldanix.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, log out, password, language, about, online update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTest {

	/** Clicks the view and returns the class name of the screen it started (null if none). */
	public static String click(Activity act, int id) {
		// Clearing first makes the result belong to this tap only; a tap that starts nothing
		// returns null.
		shadowOf(act).clearNextStartedActivities();
		act.findViewById(id).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	@Test
	public void settingsRowsOpenScreensAndLogOutClearsUser() {
		login();
		SetIndexActivity act = Robolectric.buildActivity(SetIndexActivity.class).setup().get();
		// The log-out row shows the logged-in user's name in parentheses.
		assertEquals(act.getString(R.string.exit) + " (张三)", ((TextView) act.findViewById(R.id.tv_out)).getText().toString());
		assertEquals(UserInfoCenterActivity.class.getName(), click(act, R.id.tv_userCenter));
		assertEquals(UpdatePasswordActivity.class.getName(), click(act, R.id.tv_updatepassword));
		assertEquals(MobileManagerActivity.class.getName(), click(act, R.id.tv_mobileManager));
		assertEquals(AboutActivity.class.getName(), click(act, R.id.tv_about));
		assertEquals(MainActivity.class.getName(), click(act, R.id.ll_left));
		// Off the camera's Wi-Fi the Wi-Fi password row only shows a tip.
		assertNull(click(act, R.id.tv_updateWIFIpassword));
		assertEquals(act.getString(R.string.tip_info), ShadowToast.getTextOfLatestToast());

		assertEquals(LoginActivity.class.getName(), click(act, R.id.tv_out));
		assertTrue(act.isFinishing());
		assertNull(app().getLoginUser());
	}

	@Test
	public void changePasswordSendsItAndCloses() {
		login();
		UpdatePasswordActivity act = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// Old password 123456 matches the demo login, and the new password and confirmation match,
		// so the change succeeds.
		type(act, R.id.tb_oldPassword, "123456");
		type(act, R.id.tb_password, "654321");
		type(act, R.id.tb_twoNewPassword, "654321");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(act::isFinishing);
		assertEquals(act.getString(R.string.modify_succeed), ShadowToast.getTextOfLatestToast());
	}

	/** The screen asks for each empty field in turn; a wrong old password or a mismatch is refused with the server's message. */
	@Test
	public void passwordChecks() {
		login();
		UpdatePasswordActivity act = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		int[] fields = { R.id.tb_oldPassword, R.id.tb_password, R.id.tb_twoNewPassword };
		int[] tips = { R.string.old_password_null, R.string.new_password_null, R.string.confirm_password_null };
		// Each pass clicks with field i still empty, expects tip i, then fills field i; after
		// three passes all fields hold 123456.
		for (int i = 0; i < 3; i++) {
			act.findViewById(R.id.btn_ok).performClick();
			assertEquals(act.getString(tips[i]), ShadowToast.getTextOfLatestToast());
			type(act, fields[i], "123456");
		}
		type(act, R.id.tb_twoNewPassword, "1234567");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
		// The confirmation still reads 1234567 here, yet the old-password message is expected, so
		// that check comes first.
		type(act, R.id.tb_oldPassword, "12345");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!act.isFinishing());
	}

	@Test
	public void languageChoiceIsSavedAndAppliedAtStart() {
		login();
		LanguageActivity act = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		ListView list = act.findViewById(R.id.lv_data);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is English; choosing it saves en and returns to the settings index.
		View en = list.getAdapter().getView(1, null, list);
		en.findViewById(R.id.ll_info).performClick();
		assertEquals("en", CommonUtils.getLanaguage(act));
		assertEquals(SetIndexActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// The system locale is set to Chinese and the application re-created, yet strings come out
		// in English, so the saved choice wins at start; the reopened list marks position 1 as
		// chosen.
		app().getResources().getConfiguration().locale = Locale.SIMPLIFIED_CHINESE;
		app().onCreate();
		assertEquals("Settings", app().getString(R.string.setup));
		LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
		assertEquals(1, again.getList().get(1).getState());
		assertEquals(0, again.getList().get(0).getState());
	}

	@Test
	public void aboutMarksNewVersionAndOpensGuideAndContact() {
		login();
		AboutActivity act = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// NEW shows once the backend reports a later version.
		waitFor(() -> "NEW".equals(((TextView) act.findViewById(R.id.tv_updateInfo)).getText().toString()));
		assertEquals(LanguageActivity.class.getName(), click(act, R.id.tv_language));
		assertEquals(OnLineUpdateActivity.class.getName(), click(act, R.id.rl_update));
		assertEquals(ContactActivity.class.getName(), click(act, R.id.tv_connection));

		act.findViewById(R.id.tv_remark).performClick();
		Intent guide = shadowOf(act).getNextStartedActivity();
		assertEquals(server.getBaseUrl() + "appguide.htm", guide.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, guide).setup().get();
		assertEquals(server.getBaseUrl() + "appguide.htm",
				shadowOf((WebView) web.findViewById(R.id.wv_data)).getLastLoadedUrl());
		assertEquals(act.getString(R.string.user_guide), ((TextView) web.findViewById(R.id.tv_midden)).getText().toString());
		// With the app language set to English the guide URL gets the _en suffix.
		CommonUtils.setAppLanaguage(act, "en");
		act.findViewById(R.id.tv_remark).performClick();
		assertEquals(server.getBaseUrl() + "appguide_en.htm", shadowOf(act).getNextStartedActivity().getStringExtra("url"));

		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contact.findViewById(R.id.tv_telphone).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://4000000000", call.getDataString());
		assertEquals(WebViewActivity.class.getName(), click(contact, R.id.tv_network));
	}

	@Test
	public void onlineUpdateDownloadsResumingAndInstalls() throws Exception {
		login();
		OnLineUpdateActivity act = Robolectric.buildActivity(OnLineUpdateActivity.class).setup().get();
		TextView tag = act.findViewById(R.id.tv_lastTag);
		// The tag is set once the version info has arrived.
		waitFor(() -> tag.getTag() != null);
		assertEquals(act.getString(R.string.this_version) + "1.0", ((TextView) act.findViewById(R.id.tv_current)).getText().toString());
		assertEquals(act.getString(R.string.latest_version) + "(2.0)", ((TextView) act.findViewById(R.id.tv_lastinfo)).getText().toString());

		// A part left by an earlier try: the download goes on from its end.
		byte[] apk;
		// The package bytes are read from the test server to compare against the finished
		// download.
		try (InputStream in = new URL(server.getBaseUrl() + "apk/tachograph-2.0.apk").openStream()) {
			apk = in.readAllBytes();
		}
		File file = new File(Environment.getExternalStorageDirectory(), "RunoGPS-2.0.apk");
		Files.write(file.toPath(), Arrays.copyOf(apk, 1000));

		// Without a mounted card the update only tells so.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tag.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Idling runs the posted work that shows the no-card toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(act.getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_6), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tag.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_version)).getText().toString().contains("2.0"));
		shadowOf(app()).clearNextStartedActivities();
		ask.findViewById(R.id.btn_yes).performClick();
		// The progress dialog replaced the question dialog as the latest one.
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.pb_down);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		// The file equals the whole package, so the download went on after the 1000 stored bytes
		// without losing or repeating any.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(100, bar.getProgress());
	}

	/**
	 * A plain file server that sends the whole file whatever the Range asks and closes after it:
	 * first without a length, then with one, for a package over 21 MB, on a device set to German
	 * (a comma as the decimal sign).
	 */
	@Test
	public void onlineUpdateFromAServerWithoutRangeOrLength() throws Exception {
		// 22 << 20 is 23,068,672 bytes, over 21 MB; the pattern varies with i so a misplaced or
		// repeated chunk breaks the final comparison.
		byte[] apk = new byte[22 << 20];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + i / 251);
		// The response head is shared with the server thread so the second download can add a
		// Content-Length.
		AtomicReference<String> head = new AtomicReference<>("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n");
		try (ServerSocket plain = new ServerSocket(0)) {
			Thread thread = new Thread(() -> {
				while (!plain.isClosed())
					try (Socket s = plain.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line and ignores them, Range
						// included.
						while (!in.readLine().isEmpty())
							;
						s.getOutputStream().write(head.get().getBytes());
						s.getOutputStream().write(apk);
					} catch (Exception e) {
						// closed, or the app hung up after the headers
					}
			});
			// A daemon thread cannot keep the JVM alive after the tests.
			thread.setDaemon(true);
			thread.start();
			// Points the seeded version's package URL at this server before logging in.
			restartWith(seed -> seed.getAsJsonObject("Version").addProperty("APKUrl",
					"http://127.0.0.1:" + plain.getLocalPort() + "/tachograph-2.0.apk"));
			login();
			// German qualifiers make number formatting use a comma as the decimal sign.
			RuntimeEnvironment.setQualifiers("de-rDE");
			OnLineUpdateActivity act = Robolectric.buildActivity(OnLineUpdateActivity.class).setup().get();
			TextView tag = act.findViewById(R.id.tv_lastTag);
			waitFor(() -> tag.getTag() != null);
			File file = new File(Environment.getExternalStorageDirectory(), "RunoGPS-2.0.apk");
			// The same 1000-byte part as before, which the full response has to replace.
			Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

			// Without a length the end of the download cannot be told: it is reported as failed.
			tag.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			String failed = act.getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11);
			waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

			// With a length, the whole file replaces the part left before.
			head.set("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\nConnection: close\r\n\r\n");
			tag.performClick();
			shadowOf(app()).clearNextStartedActivities();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.pb_down);
			waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
			assertEquals(Uri.fromFile(file), shadowOf(app()).getNextStartedActivity().getData());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(100, bar.getProgress());
		}
	}
}
