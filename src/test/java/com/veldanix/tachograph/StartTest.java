/*
 * Tests the launch flow: the splash screen, which routes to login or home and, when the last login
 * is old enough, shows the update dialog, and the login screen's field checks and stored login.
 * Every screen is built with Robolectric and the next screen is read from the intent it queued.
 */
package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.pojo.User;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's splash, then login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	private static Activity runSplash() {
		Activity splash = Robolectric.buildActivity(welComeActivity.class).setup().get();
		// Advances the paused main looper by 30 seconds of virtual time, so any delayed step of
		// the splash runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		return splash;
	}

	@Test
	public void splashWithoutStoredUserOpensLogin() {
		Activity splash = runSplash();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithStoredUserWakesServiceAndOpensHome() {
		login();
		Activity splash = runSplash();
		// Logging in first stores a user, which is the case where the service's alarm broadcast is
		// expected before home opens.
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.veldanix.service.alarm".equals(i.getAction())));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashAfterADayChecksForUpdateAndShowsNewVersion() {
		User user = login();
		// 2 * 24 * 3600 * 1000 is 172,800,000 ms, a last login two days before now.
		user.setLastLoginTime(String.valueOf(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		app().setUser(user);
		runSplash();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView version = dialog.findViewById(R.id.tv_version);
		assertTrue(version.getText().toString().contains("2.0"));
	}

	@Test
	public void loginChecksFieldsAndPassword() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals(act.getString(R.string.login_hint_userName), ShadowToast.getTextOfLatestToast());

		((TextView) act.findViewById(R.id.tb_userName)).setText("demo");
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals(act.getString(R.string.login_hint_password), ShadowToast.getTextOfLatestToast());

		((TextView) act.findViewById(R.id.tb_password)).setText("wrong");
		act.findViewById(R.id.btn_ok).performClick();
		// The wrong-password message comes from the backend, so the test waits for it.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, app().getLoginUser());
	}

	@Test
	public void loginStoresUserAndDevicesAndOpensHome() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) act.findViewById(R.id.tb_userName)).setText("demo");
		((TextView) act.findViewById(R.id.tb_password)).setText("123456");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(act::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// A new application instance reads the user and its devices back from the database.
		GApplication fresh = new GApplication();
		ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, app().getBaseContext()));
		User user = fresh.getLoginUser();
		assertEquals("demo", user.getUserID());
		assertEquals("123456", user.getPassword());
		assertEquals(app().getLoginUser().getId(), user.getId());
		assertEquals("RAK-0001", user.getDevices().get(0).getDeviceID());
		assertNotNull(user.getLastLoginTime());
	}
}
