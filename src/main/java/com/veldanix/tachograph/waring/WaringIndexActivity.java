/*
 * Lists alarm records for the user's first device, one server page at a time. PageIndex, PageTotal
 * and shownPage come from the base class and are shared by the request and the callback. Load-more
 * asks for the next page and pull-to-refresh asks for the previous one. Each successful response
 * replaces the list instead of appending to it. A failed response restores the page that was shown
 * before the step.
 */
package com.veldanix.tachograph.waring;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.WaringIndexAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.WaringInfo;
import com.veldanix.pojo.WaringInfoItems;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.PersonalCenter.MobileManagerActivity;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.waring_index_activity)
public class WaringIndexActivity extends BasePageActivity implements IHeader {

	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;

	private WaringIndexAdapter adapter;
	/**
	 * Holds only the current page's items; getList creates it lazily so the adapter never gets
	 * null.
	 */
	private List<WaringInfo> list;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.header_title, getString(R.string.alarm));
		header.setRightPicture(R.drawable.mobile);
		header.setHeaderRightBg(R.drawable.mobile_bg);
		adapter = new WaringIndexAdapter(this);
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
		}, "waring");
		// Set before the first request so the initial load asks for page 1.
		PageIndex = 1;
		requestData();
	}

	/**
	 * 根据下拉刷新或上拉加载调整页码后请求数据
	 */
	private void requestData(boolean isUpdate) {
		// Load-more is refused once PageIndex >= PageTotal, e.g. on page 5 of 5, and the footer
		// shows the no-more-data tip.
		if (isUpdate == false && (PageTotal < PageIndex || PageTotal == PageIndex)) {
			CustomToast.showCustomToast(this, getString(R.string.list_last_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			lv_data.getmFooterView().setNoDataTip();
		} else if (isUpdate == true && PageIndex == 1) {
			CustomToast.showCustomToast(this, getString(R.string.list_first_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
		} else {
			// Saves the current page so the failure branch can roll back. Example: on page 3 of 5,
			// load-more asks for page 4 and refresh asks for page 2.
			shownPage = PageIndex;
			if (isUpdate == false) {
				if (PageTotal > PageIndex) {
					PageIndex++;
				}
			} else {
				// Values below 1 are clamped to 1; page 1 itself was already refused above.
				if (PageIndex < 1) {
					PageIndex = 1;
				} else {
					PageIndex--;
				}
			}
			requestData();
		}
	}

	private void requestData() {
		if (getLoginUser() == null) {
			CustomToast.showCustomToast(this, getString(R.string.login_again));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
		} else if (getLoginUser().getDevices() == null || getLoginUser().getDevices().size() == 0) {
			CustomToast.showCustomToast(this, getString(R.string.no_device));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
		} else {
			HttpPostThread http = new HttpPostThread(this, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Always queries the first device in the user's list.
			params.add(new BasicNameValuePair("deviceID", getLoginUser().getDevices().get(0).getDeviceID()));
			params.add(new BasicNameValuePair("pageIndex", PageIndex + ""));
			http.setParams(params);
			http.start_Thread("SearchAlertWarm2", params, new HttpPostThread.PostUICallBack() {
				@Override
				public void postUICallBack(ResponseInfo obj) {
					if (obj != null && "Success".equals(obj.getStatus())) {
						WaringInfoItems items = obj.getObject(WaringInfoItems.class);
						if (items != null) {
							// The server's own page numbers replace the local ones, correcting any
							// drift from the step above.
							PageTotal = items.getPageTotal();
							PageIndex = items.getPageIndex();
							list = items.getData();
						}
						lv_data.setVisibility(View.VISIBLE);
						lv_data.stopLoadMore();
						lv_data.stopRefresh();
						adapter.setList(getList());
						adapter.notifyDataSetChanged();
						lv_data.setAdapter(adapter);
						// Shows the no-more-data tip on the last page or when there are no pages
						// (PageTotal 0); otherwise it shows the load-more tip.
						if (PageTotal == PageIndex || PageTotal == 0) {
							lv_data.getmFooterView().setNoDataTip();
						} else {
							lv_data.getmFooterView().setDataTip();
						}
					} else {
						// A failed page stops the indicators and goes back to the page shown before
						// the step.
						PageIndex = shownPage;
						lv_data.stopLoadMore();
						lv_data.stopRefresh();
						lv_data.setVisibility(View.INVISIBLE);
					}
				}
			}, "正在加载数据");
		}
	}

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
		jumpActivity(MobileManagerActivity.class);
	}

	/**
	 * Lazily creates an empty list, so the adapter never receives null.
	 */
	public List<WaringInfo> getList() {
		if (list == null) {
			list = new ArrayList<WaringInfo>();
		}
		return list;
	}

	@Override
	public void middenEvent() {
	}
}
