/*
 * Shows the user's purchase records one page at a time, with deletion after a confirmation popup.
 * loadData sets up the header, adapter and pull listeners, then fetches page 1. Pull-up steps to
 * the next page and pull-down to the previous one. Each reply replaces the list with that page
 * instead of appending to it. PageIndex and PageTotal are taken from each successful reply.
 * shownPage keeps the page shown before a step so a failed fetch can restore it.
 */
package com.veldanix.tachograph.buyservice;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.BuyServiceHistroyAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.BuyRecord;
import com.veldanix.pojo.BuyRecordItems;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.DeletePopupWindow;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：购买服务-购买历史
 */
@ContentView(R.layout.activity_buy_service_histroy)
public class BuyServiceHistroyActivity extends BasePageActivity implements
		IHeader, IDeleteHistroyData {

	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	@ViewInject(R.id.ll_head)
	private LinearLayout ll_head;
	private BuyServiceHistroyAdapter adapter;
	/**
	 * Holds only the current page; each successful reply replaces it.
	 */
	private List<BuyRecord> list;
	/**
	 * Kept in a field so the delete callback can dismiss the popup after success.
	 */
	private DeletePopupWindow pop;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getString(R.string.purchase_records));
		adapter = new BuyServiceHistroyAdapter(BuyServiceHistroyActivity.this);
		adapter.setList(getList());
		lv_data.setPullRefreshEnable(true);
		lv_data.setPullLoadEnable(true);
		lv_data.setAdapter(adapter);
		lv_data.setXListViewListener(new CustomListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestData(true);
			}

			@Override
			public void onLoadMore() {
				requestData(false);
			}
		}, "BuyServiceHistroyActivity");
		PageIndex = 1;
		requestData();
	}

	private void requestData(boolean isUpdate) {
		// A next-page request is refused once the total is known and the current page has reached
		// it. For example, page 3 of 3 shows the last-page toast and the no-data footer. A total
		// of 0 lets the request through.
		if (!isUpdate && (PageTotal < PageIndex || PageTotal == PageIndex)
				&& PageTotal != 0) {
			CustomToast.showCustomToast(BuyServiceHistroyActivity.this,
					getString(R.string.list_last_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			lv_data.getmFooterView().setNoDataTip();
		} else if (isUpdate && PageIndex == 1) {
			CustomToast.showCustomToast(BuyServiceHistroyActivity.this,
					getString(R.string.list_first_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
		} else {
			// Saved before stepping so a failed fetch can return to this page.
			shownPage = PageIndex;
			if (!isUpdate) {
				// The index only advances below the total. With PageTotal 0, the same page is
				// fetched again.
				if (PageTotal > PageIndex) {
					PageIndex++;
				}
			} else {
				// Page 3 steps back to 2. An index below 1 is reset to 1. Page 1 never reaches
				// here because of the branch above.
				if (PageIndex < 1) {
					PageIndex = 1;
				} else
					PageIndex--;
			}
			requestData();
		}
	}

	private void requestData() {
		HttpPostThread http = new HttpPostThread(BuyServiceHistroyActivity.this,
				true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("pageIndex", PageIndex + ""));
		http.setParams(params);
		http.start_Thread("SearchBuyRecord2", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						if (obj != null
								&& "Success".equals(obj.getStatus())) {
							BuyRecordItems data = obj
									.getObject(BuyRecordItems.class);
							if (data != null) {
								// The server's page numbers overwrite the local ones, so the next
								// step starts from whatever page the server actually returned.
								PageTotal = data.getPageTotal();
								PageIndex = data.getPageIndex();
								// The page replaces the list instead of adding to it. If data is
								// null, the old list stays and is bound again below.
								list = data.getData();
								if (list != null && list.size() > 0) {
									ll_head.setVisibility(View.VISIBLE);
								} else {
									ll_head.setVisibility(View.GONE);
								}
							}
							lv_data.stopLoadMore();
							lv_data.stopRefresh();
							// getList() turns a null page into an empty list before it reaches the
							// adapter.
							adapter.setList(getList());
							adapter.notifyDataSetChanged();
							lv_data.setAdapter(adapter);
							// The footer offers more data only while pages remain. Page 2 of 3
							// shows the data tip; page 3 of 3, or a total of 0, shows the no-data
							// tip.
							if (PageTotal != PageIndex && PageTotal != 0) {
								lv_data.getmFooterView().setDataTip();
							} else {
								lv_data.getmFooterView().setNoDataTip();
							}
						} else {
							// A failed page stops the indicators and goes back to the page shown
							// before the step.
							PageIndex = shownPage;
							lv_data.stopLoadMore();
							lv_data.stopRefresh();
							ll_head.setVisibility(View.GONE);
						}
					}
				}, "正在加载数据");
	}

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {

	}

	@Override
	public void middenEvent() {
	}

	public List<BuyRecord> getList() {
		if (list == null) {
			list = new ArrayList<BuyRecord>();
		}
		return list;
	}

	@Override
	public void deleteHistroy(final BuyRecord data) {
		// A new popup is built for each delete. Its confirm action sends the delete for this
		// record.
		pop = new DeletePopupWindow(BuyServiceHistroyActivity.this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteData(data);
					}
				});
		pop.setTipInfo(R.string.confirm_delete_record);
		// Anchored at the root view, at the bottom center of the screen.
		pop.showAtLocation((View) findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void deleteData(BuyRecord data) {
		// The delete reply carries a fresh page of records, which replaces the list and the page
		// counters just as a normal fetch does.
		HttpPostThread http = new HttpPostThread(BuyServiceHistroyActivity.this,
				true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", data.getID()));
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		http.setParams(params);
		http.start_Thread("DeleteBuyRecordByID2",
				params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						// On failure the popup stays open, but the indicators are still stopped
						// and the old list is bound again.
						if (obj != null
								&& "Success".equals(obj.getStatus())) {
							pop.dismiss();
							BuyRecordItems data = obj
									.getObject(BuyRecordItems.class);
							if (data != null) {
								PageTotal = data.getPageTotal();
								PageIndex = data.getPageIndex();
								// With no pages left, pull-up loading is turned off.
								if (PageTotal == 0) {
									lv_data.setPullLoadEnable(false);
								} else {
									lv_data.setPullLoadEnable(true);
								}
								list = data.getData();
								if (list != null && list.size() > 0) {
									ll_head.setVisibility(View.VISIBLE);
								} else {
									ll_head.setVisibility(View.GONE);
								}
							}
						}
						lv_data.stopLoadMore();
						lv_data.stopRefresh();
						adapter.setList(getList());
						adapter.notifyDataSetChanged();
						lv_data.setAdapter(adapter);
					}
				}, "正在请求数据");
	}
}
