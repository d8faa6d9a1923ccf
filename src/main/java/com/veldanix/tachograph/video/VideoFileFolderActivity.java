/*
 * Lists the recorder's video folders. loadData sets the header, turns off pull-to-load and
 * pull-to-refresh, attaches an adapter over an empty list and calls requestData. requestData
 * queries the device over HTTP with the stored local Wi-Fi user name and password, parses the JSON
 * reply into VideoFolder entries and shows them.
 */
package com.veldanix.tachograph.video;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.VideoFileFolderAdapter;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.StringUtils;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 类说明：历史记录资料夹
 * 
 */
@ContentView(R.layout.video_file_folder_activity)
public class VideoFileFolderActivity extends BaseActivity implements IHeader {

	// 流媒体历史记录列表
	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	// 流媒体历史记录适配器
	private VideoFileFolderAdapter adapter;
	/**
	 * Replaced by each response rather than appended to.
	 */
	private List<VideoFolder> list;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				StringUtils.getTipInfo(this, R.string.video_file_folder));
		lv_data.setPullLoadEnable(false);
		lv_data.setPullRefreshEnable(false);
		adapter = new VideoFileFolderAdapter(this);
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
		requestData();
	}

	private void requestData() {
		// http://192.168.25.1/param.cgi?action=list&group=videodir&fmt=link&pipe=0&type=0
		String url = app.getLocalWIFI().getHttpIp()
				+ "/param.cgi?action=list&group=videodir&fmt=link&pipe=0&type=0";
		ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
		new RequestHttpUtils(this, new RequestHttpUtils.CallBackInfo() {
			@Override
			public void responseResult(ResponseInfo2 obj) {
				// An empty body becomes an empty list instead of being parsed, because Gson would
				// return null for it.
				if (!"".equals(obj.getStrResult())) {
					Gson gson = new Gson();
					list = gson.fromJson(obj.getStrResult(),
							new TypeToken<List<VideoFolder>>() {
							}.getType());
				} else {
					list = new ArrayList<VideoFolder>();
				}
				// Passing getList() rather than list covers a reply of JSON null, which Gson also
				// parses to null. The adapter is attached again so the view rebuilds from the new
				// list.
				adapter.setList(getList());
				lv_data.setAdapter(adapter);
			}
		}, nameValuePairArrayList, url, app.getLocalWIFI().getUserName(), app
				.getLocalWIFI().getUserPassword());
	}

	@Override
	public void btnLeft() {
		VideoFileFolderActivity.this.finish();
	}

	@Override
	public void btnRight() {
	}

	/**
	 * Creates the list on first use, so the adapter is never given null.
	 */
	public List<VideoFolder> getList() {
		if (null == this.list)
			this.list = new ArrayList<VideoFolder>();
		return list;
	}

	@Override
	public void middenEvent() {
	}

}
