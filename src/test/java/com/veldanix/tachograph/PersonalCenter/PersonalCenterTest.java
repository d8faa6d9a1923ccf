/*
 * Checks the personal center screen (UserInfoCenterActivity) and the edit screens it leads to,
 * against the logged-in seed user and the test backend. It covers the values the center shows and
 * the screen each row opens, and the case where a -1 day count hides the location purchase. It
 * also covers saving the user name and plate, setting the alarm and family numbers with their
 * input checks, and the number screens. The helpers click and type come from SettingsTest. As used
 * here, click returns the class name of the started screen, or null when nothing starts.
 */
package com.veldanix.tachograph.PersonalCenter;

import static com.veldanix.tachograph.set.SettingsTest.click;
import static com.veldanix.tachograph.set.SettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldanix.BackendTest;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.buyservice.LocationBuyActivity;
import com.veldanix.tachograph.buyservice.PhotoBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal center and its edit screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends BackendTest {

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void centerShowsUserAndOpensRows() {
		login();
		UserInfoCenterActivity act = Robolectric.buildActivity(UserInfoCenterActivity.class).setup().get();
		// The user name appears once the center's data has loaded, so the values below are read
		// only after that.
		waitFor(() -> "张三".equals(text(act, R.id.tv_userName)));
		assertEquals("京A12345", text(act, R.id.tv_Plate));
		assertEquals("14500000001", text(act, R.id.tv_VehicleNumber));
		// The seed user has 0 location days left.
		assertEquals("0" + act.getString(R.string.day), text(act, R.id.tv_locationOverTime));
		// The photo row joins the present and bought counts, 5 and 0, with their total, 5.
		assertEquals("(" + act.getString(R.string.remaing_present) + "5," + act.getString(R.string.remaing_buy) + "0) 5"
				+ act.getString(R.string.photos), text(act, R.id.tv_photoOverNumber));
		// One photo command is still unfinished.
		assertEquals(act.getString(R.string._unfinish) + "1" + act.getString(R.string.photos), text(act, R.id.tv_commandContent));

		assertEquals(UserInfoActivity.class.getName(), click(act, R.id.ll_userName));
		assertEquals(PlateActivity.class.getName(), click(act, R.id.ll_Plate));
		// The alarm-number and family-number rows both open the same manager screen.
		assertEquals(MobileManagerActivity.class.getName(), click(act, R.id.ll_waringNumber));
		assertEquals(MobileManagerActivity.class.getName(), click(act, R.id.ll_WaringLoveSMS));
		assertEquals(PhotoBuyActivity.class.getName(), click(act, R.id.ll_photoOverNumber));
		assertEquals(LocationBuyActivity.class.getName(), click(act, R.id.ll_locationOverTime));
		assertEquals(RemotelyCommandsActivity.class.getName(), click(act, R.id.ll_remotelyCommands));
	}

	/** A -1 day count is a VIP: no arrow and no purchase screen for the location row. */
	@Test
	public void vipHasNoLocationPurchase() {
		User user = login();
		// Stopping the server keeps the stored "-1.0" from being refreshed. As a decimal, it is
		// still read as -1.
		server.stop();
		user.setPositionServiceRemainDays("-1.0");
		app().setUser(user);
		UserInfoCenterActivity act = Robolectric.buildActivity(UserInfoCenterActivity.class).setup().get();
		waitFor(() -> act.getString(R.string.VIP).equals(text(act, R.id.tv_locationOverTime)));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.img_location_arrow).getVisibility());
		// The location row then starts no purchase screen.
		assertNull(click(act, R.id.ll_locationOverTime));
	}

	@Test
	public void userNameAndPlateAreSaved() {
		login();
		UserInfoActivity name = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("张三", text(name, R.id.et_info));
		// The name is typed with spaces around it, and the check below expects it saved trimmed.
		type(name, R.id.et_info, " 李四 ");
		name.findViewById(R.id.btn_ok).performClick();
		// The screen finishes once the save has gone through, so the stored user is read only
		// after that.
		waitFor(name::isFinishing);
		assertEquals("李四", app().getLoginUser().getUserName());

		PlateActivity plate = Robolectric.buildActivity(PlateActivity.class).setup().get();
		assertEquals("京A12345", text(plate, R.id.et_info));
		type(plate, R.id.et_info, "京B54321");
		plate.findViewById(R.id.btn_ok).performClick();
		waitFor(plate::isFinishing);
		assertEquals(name.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
		// The plate is stored on the user's first device.
		assertEquals("京B54321", app().getLoginUser().getDevices().get(0).getCarNumber());
	}

	@Test
	public void alarmAndFamilyNumbersAreSet() {
		login();
		MobileManagerActivity act = Robolectric.buildActivity(MobileManagerActivity.class).setup().get();
		// The seed user has no alarm number, so the screen starts with the not-set text.
		waitFor(() -> act.getString(R.string.not_set).equals(text(act, R.id.tv_waringMobile)));
		// Both rows are expanded to show their input fields before typing.
		act.findViewById(R.id.ll_mobileArray).performClick();
		act.findViewById(R.id.ll_loveArray).performClick();
		assertTrue(act.findViewById(R.id.et_mobile).isShown() && act.findViewById(R.id.et_loveMobile).isShown());
		type(act, R.id.et_mobile, "13800000001");
		type(act, R.id.et_loveMobile, "13800000002");
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "13800000001".equals(text(act, R.id.tv_waringMobile)));
		assertEquals("13800000002", text(act, R.id.tv_loveMobile));
		assertEquals(act.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
		// The family number is also written back to the logged-in user.
		assertEquals("13800000002", app().getLoginUser().getAlertFamilyTel());
	}

	/** Each number is empty or 11 digits, checked alarm number first; the two may not be equal. */
	@Test
	public void phoneNumberChecks() {
		login();
		MobileManagerActivity act = Robolectric.buildActivity(MobileManagerActivity.class).setup().get();
		// Each case is an alarm number, a family number and the name of the expected error string.
		// A 10-digit alarm number fails first; a valid alarm number with a non-digit family number
		// fails next; two equal valid numbers fail last.
		String[][] cases = { { "1380000000", "", "enter_right_alarm_number" },
				{ "13800000001", "1380000000a", "enter_right_family_number" },
				{ "13800000001", "13800000001", "number_not_same" } };
		for (String[] c : cases) {
			type(act, R.id.et_mobile, c[0]);
			type(act, R.id.et_loveMobile, c[1]);
			act.findViewById(R.id.btn_ok).performClick();
			// Resolves the expected message by its string name, so the cases can stay plain text.
			assertEquals(act.getString(act.getResources().getIdentifier(c[2], "string", act.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void numberScreensOpenedByIntent() {
		login();
		VehicleNumberActivity vehicle = Robolectric.buildActivity(VehicleNumberActivity.class).setup().get();
		assertEquals("14500000001", text(vehicle, R.id.et_info));
		// The vehicle number screen only displays the number: the field takes no focus and OK is
		// hidden.
		assertFalse(vehicle.findViewById(R.id.et_info).isFocusable());
		assertEquals(View.INVISIBLE, vehicle.findViewById(R.id.btn_ok).getVisibility());

		WaringSMSActivity sms = Robolectric.buildActivity(WaringSMSActivity.class).setup().get();
		assertEquals(sms.getString(R.string.alarm_number), text(sms, R.id.tv_midden));
		assertEquals(sms.getString(R.string.tip_set_number), text(sms, R.id.tv_remark));
		// The alarm number starts empty here, and OK with no number entered shows the alarm-number
		// error.
		sms.findViewById(R.id.btn_ok).performClick();
		assertEquals(sms.getString(R.string.enter_right_alarm_number), ShadowToast.getTextOfLatestToast());

		WaringLoveSMSActivity love = Robolectric.buildActivity(WaringLoveSMSActivity.class).setup().get();
		assertEquals(love.getString(R.string.family_number), text(love, R.id.tv_midden));
		// The family number screen shows its remark as well.
		assertTrue(love.findViewById(R.id.tv_remark).isShown());
		love.findViewById(R.id.btn_ok).performClick();
		assertEquals(love.getString(R.string.enter_right_family_number), ShadowToast.getTextOfLatestToast());
	}
}
