/*
 * Drives the service-purchase screens against the backend: buying photo and location packages, the
 * confirm screen's Alipay and WeChat branches, the purchase records list, and how each pay result
 * changes the user's credits. Robolectric does not launch started activities, so started reads the
 * intent a screen queued and open builds the next screen from it. The pay results are static and
 * are set back in a finally block.
 */
package com.veldanix.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldanix.BackendTest;
import com.veldanix.pojo.Commodity;
import com.veldanix.service.AppRegister;
import com.veldanix.tachograph.buyservice.BuyServiceActivity2;
import com.veldanix.tachograph.buyservice.BuyServiceHistroyActivity;
import com.veldanix.tachograph.buyservice.ConfirmBuyServiceActivity;
import com.veldanix.tachograph.buyservice.LocationBuyActivity;
import com.veldanix.tachograph.buyservice.PhotoBuyActivity;
import com.veldanix.tachograph.wxapi.WXPayEntryActivity;
import com.veldanix.view.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying services, the pay stand-ins and the purchase records, with the WeChat registration and pay result. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BackendTest {

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static View row(Activity act, int i) {
		CustomListView lv = act.findViewById(R.id.lv_data);
		// Data row i is adapter position i + 1, one past the position before the data.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static int rows(Activity act) {
		CustomListView lv = act.findViewById(R.id.lv_data);
		// Leaves out the position before the data and the one after it, so an adapter count of 4
		// means 2 rows.
		return lv.getAdapter().getCount() - 2;
	}

	/** The activity the app started last, of the given class. */
	private static Intent started(Activity act, Class<?> cls) {
		// Pops the oldest queued intent, so callers clear the queue first when a screen may have
		// started something earlier; a wrong class fails the assert.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Starts at 0 location days and 5 photos, orders 3 photos at 5.00 each (15.00), cancels once
	 * per payment method, and expects both orders unpaid with no photos credited.
	 */
	@Test
	public void buyPhotosAndPayByAlipayAndWeChatStaysUnpaid() {
		login();
		Activity home = open(BuyServiceActivity2.class, null);
		waitFor(() -> text(home, R.id.tv_location).equals(home.getString(R.string.remaining) + 0 + home.getString(R.string.day)));
		assertEquals(home.getString(R.string.remaining) + 5 + home.getString(R.string.photos), text(home, R.id.tv_photo));
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.tv_buyphoto).performClick();
		Activity buy = open(PhotoBuyActivity.class, started(home, PhotoBuyActivity.class));
		waitFor(() -> rows(buy) == 2);
		// Two taps raise the quantity from 1 to 3.
		buy.findViewById(R.id.img_add).performClick();
		buy.findViewById(R.id.img_add).performClick();
		assertEquals("3", text(buy, R.id.tv_number));
		assertEquals("15.00" + buy.getString(R.string.rmb), text(buy, R.id.tv_allPrice));
		buy.findViewById(R.id.btn_ok).performClick();
		// The intent is kept to open a second confirm screen once the first has finished.
		Intent confirmIntent = started(buy, ConfirmBuyServiceActivity.class);

		Activity confirm = open(ConfirmBuyServiceActivity.class, confirmIntent);
		assertEquals(confirm.getString(R.string.total) + "15.00" + confirm.getString(R.string.rmb), text(confirm, R.id.tv_allprice));
		confirm.findViewById(R.id.btn_ok).performClick(); // Alipay is the default
		waitFor(confirm::isFinishing);
		assertEquals(confirm.getString(R.string.user_cancel), ShadowToast.getTextOfLatestToast());

		Activity wx = open(ConfirmBuyServiceActivity.class, confirmIntent);
		wx.findViewById(R.id.ll_weixin).performClick();
		wx.findViewById(R.id.btn_ok).performClick();
		// The WeChat branch queues its result screen asynchronously, so the test peeks without
		// taking the intent.
		waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		open(WXPayEntryActivity.class, started(wx, WXPayEntryActivity.class));
		waitFor(wx::isFinishing);
		assertEquals(wx.getString(R.string.user_cancel), ShadowToast.getTextOfLatestToast());

		Activity records = open(BuyServiceHistroyActivity.class, null);
		// The two orders just placed are expected in the first two rows.
		waitFor(() -> rows(records) == 3);
		assertEquals("未支付", ((TextView) row(records, 0).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("未支付", ((TextView) row(records, 1).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("0", app().getLoginUser().getBuyNoTakePhoto());
	}

	/**
	 * The location list loads with a product already chosen (total 10.00). Minus at quantity 1
	 * keeps 1, and quantity 2 of the second product gives 200.00, a unit price of 100.00.
	 */
	@Test
	public void selectionQuantityBoundsTotalAndFailedList() {
		login();
		Activity buy = open(LocationBuyActivity.class, null);
		waitFor(() -> rows(buy) == 2);
		assertEquals("10.00" + buy.getString(R.string.rmb), text(buy, R.id.tv_allPrice));
		row(buy, 1).findViewById(R.id.ll_info).performClick();
		buy.findViewById(R.id.img_sub).performClick();
		assertEquals("1", text(buy, R.id.tv_number));
		buy.findViewById(R.id.img_add).performClick();
		assertEquals("200.00" + buy.getString(R.string.rmb), text(buy, R.id.tv_allPrice));
		// Tapping the selected product again clears the choice: nothing to confirm.
		row(buy, 1).findViewById(R.id.ll_info).performClick();
		shadowOf(buy).clearNextStartedActivities();
		buy.findViewById(R.id.btn_ok).performClick();
		assertEquals(buy.getString(R.string.choose_service), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(buy).getNextStartedActivity());

		// A refused product request leaves no product: no quantity row, and ± asks for one.
		app().getLoginUser().setUserID("nobody");
		Activity failed = open(LocationBuyActivity.class, null);
		waitFor(() -> failed.findViewById(R.id.rl_number).getVisibility() == View.GONE);
		failed.findViewById(R.id.img_add).performClick();
		assertEquals(buy.getString(R.string.choose_product), ShadowToast.getTextOfLatestToast());

		// A refused records request stops the pull-up's loading, so it loads the records once the user is known again.
		ShadowToast.reset();
		Activity records = open(BuyServiceHistroyActivity.class, null);
		// With toasts reset, the count separates the refused first load (1) from the refused
		// footer tap (2).
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		CustomListView.FooterView footer = ((CustomListView) records.findViewById(R.id.lv_data)).getmFooterView();
		footer.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		app().getLoginUser().setUserID("demo");
		footer.performClick();
		waitFor(() -> rows(records) == 1);
	}

	/**
	 * Uses a single stored record: its buy-again button opens the confirm screen with its product
	 * and a 5.00 total, and its delete waits for the popup's confirm.
	 */
	@Test
	public void recordBuyAgainAndDelete() {
		login();
		Activity records = open(BuyServiceHistroyActivity.class, null);
		waitFor(() -> rows(records) == 1);
		shadowOf(records).clearNextStartedActivities();
		row(records, 0).findViewById(R.id.tv_buy).performClick();
		Activity again = open(ConfirmBuyServiceActivity.class, started(records, ConfirmBuyServiceActivity.class));
		assertEquals("拍照10次", text(again, R.id.tv_name));
		assertEquals(again.getString(R.string.total) + "5.00" + again.getString(R.string.rmb), text(again, R.id.tv_allprice));

		row(records, 0).findViewById(R.id.rl_del).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		waitFor(() -> rows(records) == 0);
		// With no rows left the list head hides.
		assertEquals(View.GONE, records.findViewById(R.id.ll_head).getVisibility());
	}

	/** Buys one of the commodity by the given method (1 WeChat, 2 Alipay) and returns the confirm screen. */
	private static Activity pay(int method, String commodityID) {
		Commodity c = new Commodity();
		c.setID(commodityID);
		c.setCommodityName(commodityID);
		c.setPrice(5);
		c.setNumber(1);
		Activity confirm = open(ConfirmBuyServiceActivity.class,
				new Intent().putExtra("obj", c));
		// Clearing intents and toasts lets the waits below see only this payment: after the reset
		// the latest toast text is null until a new one shows.
		shadowOf(confirm).clearNextStartedActivities();
		ShadowToast.reset();
		// Any method other than 1 picks Alipay.
		confirm.findViewById(method == 1 ? R.id.ll_weixin : R.id.ll_zhifu).performClick();
		confirm.findViewById(R.id.btn_ok).performClick();
		if (method == 1) {
			waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
			open(WXPayEntryActivity.class, started(confirm, WXPayEntryActivity.class));
		}
		// Some results finish the screen and others only show a toast.
		waitFor(() -> confirm.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return confirm;
	}

	/**
	 * Each Alipay status pairs with the resource name of its expected toast; null marks the status
	 * whose text is a fixed prefix plus the see-records string, and only that one finishes the
	 * screen. Failures keep the photo count at "0"; each paid P1 adds 10 (0, 10, 20) and each paid
	 * L1 adds 30 location days.
	 */
	@Test
	public void resultStatusMessagesAndOnlyPaidCredits() {
		login();
		try {
			String[][] ali = { { "4000", "pay_failed" }, { "6002", "network_error" }, { "8000", null } };
			for (String[] c : ali) {
				PayTask.setResultStatus(c[0]);
				Activity a = pay(2, "P1");
				String msg = c[1] == null ? "正在处理" + a.getString(R.string.see_buy_records)
						: a.getString(a.getResources().getIdentifier(c[1], "string", a.getPackageName()));
				assertEquals(msg, ShadowToast.getTextOfLatestToast());
				assertEquals(c[1] == null, a.isFinishing());
				assertEquals("0", app().getLoginUser().getBuyNoTakePhoto());
			}
			WXAPIFactory.setPayErrCode(-1);
			Activity w = pay(1, "P1");
			assertEquals(w.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
			assertEquals("0", app().getLoginUser().getBuyNoTakePhoto());

			PayTask.setResultStatus("9000");
			assertTrue(pay(2, "P1").isFinishing());
			assertEquals("10", app().getLoginUser().getBuyNoTakePhoto());
			WXAPIFactory.setPayErrCode(0);
			w = pay(1, "P1");
			assertEquals(w.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
			assertEquals("20", app().getLoginUser().getBuyNoTakePhoto());

			// Paid location days run from today while the service has ended, then on from its end date.
			pay(1, "L1");
			assertEquals("30", app().getLoginUser().getPositionServiceRemainDays());
			pay(1, "L1");
			assertEquals("60", app().getLoginUser().getPositionServiceRemainDays());
		} finally {
			// Set back even when an assertion fails, since these static results would otherwise
			// carry into later tests.
			PayTask.setResultStatus("6001");
			WXAPIFactory.setPayErrCode(-2);
		}
	}

	@Test
	public void weChatRefreshRegistersAppThroughAppRegister() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(app()).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
		app().sendBroadcast(refresh);
		// sendBroadcast only queues delivery; idling the main looper runs the receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
