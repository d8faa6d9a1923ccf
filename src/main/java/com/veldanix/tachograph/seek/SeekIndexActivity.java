/*
 * Shows a paged news list from the server's "SearchInformation2" action. The first item of each
 * page is pulled out into a headline banner that opens SeekIndexDetailActivity. Pull-to-refresh
 * steps one page back and load-more steps one page forward. Both go through requestData(boolean),
 * which moves PageIndex and then calls requestData() to post userID and pageIndex. A successful
 * response overwrites PageTotal and PageIndex with the server's values. A failed one restores
 * PageIndex from shownPage. Neither field is declared here, so both come from BasePageActivity.
 */
package com.veldanix.tachograph.seek;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.SeekIndexAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.Information;
import com.veldanix.pojo.InformationItems;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.seek_index_activity)
public class SeekIndexActivity extends BasePageActivity implements IHeader{
    
	@ViewInject(R.id.lv_data)private CustomListView lv_data;
	private SeekIndexAdapter adapter;
	/**
	 * Holds the current page's items without its first one, which loadFirstData moves into
	 * firstObj. Each successful response replaces the whole list object.
	 */
	private List<Information> list;
	/**
	 * Stays null until a page with at least one item arrives, so tapping the banner before then
	 * does nothing.
	 */
	private Information firstObj;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_logo)
	private TextView tv_logo;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.news));
		adapter=new SeekIndexAdapter(this);
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
		lv_data.setPullRefreshEnable(true);
		lv_data.setPullLoadEnable(true);
		lv_data.setXListViewListener(new CustomListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				requestData(true);
			}
			
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		},"seek");
		// The first page is requested directly rather than through the paging step, so no bounds
		// check or shownPage save happens here.
		PageIndex=1;
		requestData();
	}
	
	@OnClick({R.id.tv_logo})
	public void onClick(View v){
		int vid= v.getId();
		switch (vid) {
		case R.id.tv_logo:
			if(firstObj!=null){
				Bundle bundle=new Bundle();
				bundle.putSerializable("obj", firstObj);
				jumpActivity(bundle, SeekIndexDetailActivity.class);
			}
			break;
		}
	}
	
	private void requestData(boolean isUpdate){
		// Load-more at or past the last page sends no request. For example, with PageTotal 3 and
		// PageIndex 3 it only shows a toast, stops the indicators and marks the footer as having
		// no more data.
		if(!isUpdate&&(PageTotal<PageIndex||PageTotal==PageIndex)){
			CustomToast.showCustomToast(this, getString(R.string.list_last_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			lv_data.getmFooterView().setNoDataTip();
		}else if(isUpdate&&PageIndex==1){
			CustomToast.showCustomToast(this, getString(R.string.list_first_page));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
		}else{
			// Saved before PageIndex moves, so the failure branch of the response can put it back.
			shownPage=PageIndex;
			if(!isUpdate){
				 if(PageTotal>PageIndex){
					// Forward step, for example page 2 of 5 becomes page 3.
					PageIndex++;
				}
			}else{
				// Backward step, for example page 3 becomes 2. An index below 1 is reset to 1
				// instead of being decremented.
				if(PageIndex<1){
					PageIndex=1;
				}else{
					PageIndex--;
				}
			}
			requestData();
		}
	}
	
	/** 请求当前页的资讯列表 */
	private void requestData(){
		// With no logged-in user nothing is posted, and the pull indicators are not stopped here.
		if(getLoginUser()==null){
			CustomToast.showCustomToast(this, getString(R.string.login_again));
			return;
		}
		HttpPostThread http=new HttpPostThread(this, true);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("pageIndex", PageIndex+""));
		http.setParams(params);
		http.start_Thread("SearchInformation2", params, new HttpPostThread.PostUICallBack() {
			
			@Override
			public void postUICallBack(ResponseInfo obj) {
				// Only the status "Success" counts. The server's page numbers replace the local
				// ones, so the next step starts from the page actually returned.
				if(obj!=null&&"Success".equals(obj.getStatus())){
					InformationItems items=obj.getObject(InformationItems.class);
					if(items!=null){
						PageTotal=items.getPageTotal();
						PageIndex=items.getPageIndex();
						list=items.getData();
						loadFirstData();
					}
					lv_data.setVisibility(View.VISIBLE);
					lv_data.stopLoadMore();
					lv_data.stopRefresh();
					// The list is handed to the adapter again because a successful response
					// replaced the list object.
					adapter.setList(getList());
					adapter.notifyDataSetChanged();
					lv_data.setAdapter(adapter);
					// The footer shows no-more-data on the last page or when the server reports
					// zero pages.
					if(PageTotal==PageIndex||PageTotal==0){
						lv_data.getmFooterView().setNoDataTip();
					}else{
						lv_data.getmFooterView().setDataTip();
					}
				}else{
					// A failed page stops the indicators and goes back to the page shown before the step.
					PageIndex=shownPage;
					lv_data.stopLoadMore();
					lv_data.stopRefresh();
					// Only "Fail" or "Cancel" hide the list and turn off load-more. A null
					// response or any other status leaves the list visible.
					if(obj!=null&&("Fail".equals(obj.getStatus())||"Cancel".equals(obj.getStatus()))){
						lv_data.setPullLoadEnable(false);
						lv_data.setVisibility(View.INVISIBLE);
					}
				}
			}
		},"正在加载数据");
	}
	
	private void loadFirstData(){
		if(list!=null&&list.size()>0){
			firstObj=list.get(0);
			// The first item is removed from the server's list so it appears only in the banner,
			// not again as a row.
			list.remove(0);
			bitmapUtils.display(tv_logo, firstObj.getFileName());
			tv_title.setText(firstObj.getTitle());
		}
	}
	
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {

	}

	/**
	 * Creates an empty list on first use so the adapter never receives null before a response
	 * arrives.
	 */
	public List<Information> getList() {
		if(list==null){
			list=new ArrayList<Information>();
		}
		return list;
	}

	@Override
	public void middenEvent() {
		
	}

}
