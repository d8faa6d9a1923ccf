/*
 * Lists commodities of type "定位" for purchase. It extends the shared buy-service list screen and
 * fills its list and adapter from a server query. requestData posts the user ID and type to
 * SearchCommodityByType2. It then replaces the base list with the returned data, or with null on
 * failure, and refreshes the adapter. The header's right button opens the purchase history screen.
 */
package com.veldanix.tachograph.buyservice;

import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ListCommodity;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 定位购买 **/
public class LocationBuyActivity extends BaseBuyServiceActivity implements IHeader{
	@Override
	protected void loadData() {
		// Base setup runs before the header is loaded. The list-taking overload is called last,
		// after the header is configured.
		super.loadData();
		super.loadHeader();

		header.setHeaderInfo(true, true, R.color.header_title,
				getString(R.string.location_buy));
		header.isDisplayRightText(true, R.drawable.btn_buyservice2_bg,
				getString(R.string.purchase_records));

		super.loadData(getList());
	}

	@Override
	public void btnLeft() {
		finish();		
	}

	@Override
	public void btnRight() {
		jumpActivity(BuyServiceHistroyActivity.class);
	}

	@Override
	public void middenEvent() {
	}

	@Override
	protected void requestData(boolean isUpdate) {
		// A non-update request means loading the next page; PageIndex only advances while it is
		// below PageTotal.
		if (!isUpdate) {
			if (this.PageTotal > this.PageIndex) {
				this.PageIndex++;
			}
		}

		// Without a logged-in user no request is sent and only a re-login toast is shown.
		if (getLoginUser() == null) {
			CustomToast.showCustomToast(this, this.getString(R.string.login_again));
		} else {
			HttpPostThread http = new HttpPostThread(this, true, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", this.getLoginUser()
					.getUserID()));

			// The type value selects which commodity category the server returns; it matches the
			// screen's purpose.
			params.add(new BasicNameValuePair("type", "定位"));

			http.setParams(params);
			http.start_Thread("SearchCommodityByType2", params,
					new HttpPostThread.PostUICallBack() {

						@Override
						public void postUICallBack(ResponseInfo obj) {
							// A null response or any status other than "Success" clears the base
							// list. The adapter is then given getList() so it shows whatever the
							// base now holds.
							if (obj == null
									|| !"Success".equals(obj.getStatus())) {
								LocationBuyActivity.super.setList(null);
								LocationBuyActivity.super.adapter.setList(getList());
								LocationBuyActivity.super.adapter
										.notifyDataSetChanged();
							} else {
								ListCommodity items = obj
										.getObject(ListCommodity.class);

								LocationBuyActivity.super.setList(
										items.getData());
								LocationBuyActivity.super.adapter.setList(getList());
								LocationBuyActivity.super.adapter
										.notifyDataSetChanged();
							}
							// closeInfo runs in both branches, so the progress indicator is
							// dismissed whether or not data arrived.
							closeInfo();
						}
					}, "定位", true);
		}
	}

}
