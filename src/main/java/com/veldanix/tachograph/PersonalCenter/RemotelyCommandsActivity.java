/*
 * Lists the user's remote commands one server page at a time from SearchUserComand3. Pulling down
 * steps to the previous page and pulling up steps to the next, and each reply replaces the whole
 * list rather than appending to it. The inherited PageIndex, PageTotal and shownPage carry the
 * paging state. requestData(boolean) moves PageIndex, the no-argument requestData sends it, and
 * the reply overwrites both page fields with the server's values.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.RemotelyCommandsAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.UserComand;
import com.veldanix.pojo.UserComandItems;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_remotely_commands)
public class RemotelyCommandsActivity extends BasePageActivity implements IHeader {

	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	private RemotelyCommandsAdapter adapter;

	/**
	 * Holds only the page on display; getList creates it empty on demand, so the adapter is never
	 * given null.
	 */
	private List<UserComand> list;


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

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.header_title, getString(R.string.remote_command));
		header.setRightPicture();
		
		adapter = new RemotelyCommandsAdapter(this);
		adapter.setList(getList());
		
		lv_data.setPullRefreshEnable(true);
		lv_data.setPullLoadEnable(true);
		lv_data.setAdapter(adapter);
		lv_data.setXListViewListener(new CustomListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 下拉
				requestData(true);
			}

			@Override
			public void onLoadMore() {
				// 上拉
				requestData(false);
			}

		}, "command");

		// The first load starts at page 1 and calls the no-argument request directly, which skips
		// the first-page and last-page checks.
		PageIndex = 1;
		requestData();
	}

	private List<UserComand> getList() {
		if (list == null) {
			list = new ArrayList<UserComand>();
		}
		return list;
	}

	/**
	 * 分页，获取列表
	 * 
	 * @param isUpdate
	 *            是否下拉
	 */
	private void requestData(boolean isUpdate) {
		// Pull-up stops when PageTotal is not above PageIndex, and pull-down stops at page 1. With
		// PageIndex 2 and PageTotal 5, pull-up remembers 2 in shownPage and requests page 3, while
		// pull-down requests page 1.
		if (!isUpdate && (PageTotal < PageIndex || PageTotal == PageIndex)) {
			CustomToast.showCustomToast(this, getString(R.string.list_last_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			lv_data.getmFooterView().setNoDataTip();
			return;
		}
		if (isUpdate && PageIndex == 1) {
			CustomToast.showCustomToast(this, getString(R.string.list_first_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			return;
		}

		shownPage = PageIndex;
		if (!isUpdate) {
			// 上拉,如果当前页小于总页数，继续往下取
			if (PageTotal > PageIndex) {
				PageIndex++;
			}
		} else {
			// 下拉
			if (PageIndex < 1) {
				PageIndex = 1;
			} else {
				PageIndex--;
			}
		}
		requestData();
	}

	private void requestData() {
		// Without a login user no request is sent, and the pull indicators are stopped.
		if (getLoginUser() == null) {
			CustomToast.showCustomToast(this, getString(R.string.login_again));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			return;
		}

		HttpPostThread http = new HttpPostThread(this, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(PageIndex)));
		http.setParams(params);
		http.start_Thread("SearchUserComand3", params, new HttpPostThread.PostUICallBack() {

			@Override
			public void postUICallBack(ResponseInfo obj) {
				if (obj != null && "Success".equals(obj.getStatus())) {
					UserComandItems items = obj.getObject(UserComandItems.class);
					if (items != null) {
						// 总页数
						PageTotal = items.getPageTotal();
						// 当前页数
						PageIndex = items.getPageIndex();
						list = items.getData();
					}

					lv_data.setVisibility(View.VISIBLE);
					lv_data.stopLoadMore();
					lv_data.stopRefresh();
					// getList supplies an empty list when the reply had no items, and the adapter
					// is set on the list again after the data change.
					adapter.setList(getList());
					adapter.notifyDataSetChanged();
					lv_data.setAdapter(adapter);
					// The footer shows the no-data tip on the last page or when there are no pages
					// at all, for example when PageTotal is 3 and PageIndex is 3.
					if (PageTotal == PageIndex || PageTotal == 0) {
						// 显示“没有数据”
						lv_data.getmFooterView().setNoDataTip();
					} else {
						// 显示“正在加载”
						lv_data.getmFooterView().setDataTip();
					}
				} else {
					// A failed page stops the indicators and goes back to the page shown before the
					// step.
					PageIndex = shownPage;
					lv_data.stopLoadMore();
					lv_data.stopRefresh();
					lv_data.setVisibility(View.INVISIBLE);
				}
			}

		}, "正在加载数据");
	}

}
