/*
 * Shows the video files of one recorder folder, passed in the intent as a VideoFolder under "obj",
 * and marks which of them already exist in the user's download directory. loadData sets up the
 * header, adapter and click handling, then requestData fetches the folder's file list from the
 * device over HTTP into listData. readeVideo then scans local files on a background thread.
 * FileCompare merges both lists by name into HistroyVideoItems appended to the shared list the
 * adapter shows. Item clicks go to RemoteHistroyRecordBusiness, and the adapter's delete callback
 * removes a local file and updates its row.
 */
package com.veldanix.tachograph.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.ActionFile;
import com.veldanix.adapter.HistroyRecordAdapter;
import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.base.LogMgr;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.business.RemoteHistroyRecordBusiness;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.HistroyVideoItems;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 类说明：历史记录
 * 
 */
@ContentView(R.layout.histroy_record_activity)
public class HistroyRecordActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.lv_data)
	private ListView lv_data;

	private HistroyRecordAdapter adapter;
	/**
	 * Rows shown by the adapter; FileCompare only appends to it and never clears it.
	 */
	private List<HistroyVideoItems> list;
	private VideoFolder folderObj;
	/**
	 * Remote file list parsed from the device reply; FileCompare writes down state, create time
	 * and id back into its entries.
	 */
	private List<HistroyVideo> listData;
	private CustomProgressDialog dialog;

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		if (null != intent)
			folderObj = (VideoFolder) intent.getSerializableExtra("obj");
		super.loadHeader();
		String folder = null != folderObj ? folderObj.getFolder() : null;
		String title = getString(R.string.video_file_history);
		if (null != folder)
			title = folder;
		header.setHeaderInfo(true, false, R.color.header_title, title);
		header.InVisibleRight();
		adapter = new HistroyRecordAdapter(this, new ActionFile() {

			@Override
			public void deleteFile(HistroyVideo video) {
				deleteFileInfo(video);
			}
		});
		// The adapter starts on the empty, lazily created list; rows appear once FileCompare fills
		// it.
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The row holder comes from the clicked view's tag, so this relies on the
					// adapter tagging rows with a RemoteItemHolder. Any exception, such as a
					// failed cast, is logged and the click is ignored.
					HistroyVideoItems video = adapter.getList().get(position);
					RemoteItemHolder holder = (RemoteItemHolder) view.getTag();
					RemoteHistroyRecordBusiness business = new RemoteHistroyRecordBusiness(
							HistroyRecordActivity.this);
					business.judgeDownType(holder, video);
				} catch (Exception ex) {
					LogMgr.ex("setOnItemClickListener", ex);
				}
			}
		});
		requestData();
	}

	/**
	 * Deletes the local file by id, used here as its path. Then the matching entry is set to -2
	 * and its id is cleared, so it cannot match a later delete.
	 */
	private void deleteFileInfo(HistroyVideo video) {
		try {
			// 删除本地文件
			FileUtil.deleteFile(video.getId());
			// The comparison calls equals on the deleted video's id, so a row whose id is null
			// simply fails to match.
			for (HistroyVideoItems obj : getList()) {
				if (video.getId().equals(obj.getId())) {
					obj.setDownState(-2);
					obj.setId("");
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			LogMgr.ex("deleteFileInfo", ex);
		}
	}

	/**
	 * 读取本地已有的录像文件
	 */
	private void readeVideo(final String strPath) {
		// The progress dialog stays up until the result handler's finally block closes it, whether
		// merging succeeds or throws.
		dialog = new CustomProgressDialog();
		dialog.show(HistroyRecordActivity.this);
		CBaseThread oBaseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> List<HistroyVideo> RunMethod() {
				return FileUtil
						.getListHistroyVideo(strPath);
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				try {
					// The result is cast unchecked. A null scan result becomes an empty list, so
					// every remote entry without a preset state of 1 is then marked -2.
					List<HistroyVideo> listDataVideo = (List<HistroyVideo>) c;
					if (listDataVideo == null)
						listDataVideo = new ArrayList<HistroyVideo>();
					FileCompare(listDataVideo);
				} catch (Exception ex) {
					LogMgr.ex("readeVideo", ex);
				} finally {
					dialog.close();
				}
			}
		}, 0, "readerVideoData");
		oBaseThread.start();
	}

	/**
	 * 对比文件数据
	 * 
	 * @param listDataVideo
	 */
	private void FileCompare(List<HistroyVideo> listDataVideo) {
		// With no remote entries nothing is added, but the adapter is still reset and refreshed.
		if (listData != null && listData.size() > 0) {
			for (HistroyVideo tempVideo : listData) {
				for (HistroyVideo video : listDataVideo) {
					// Entries match by name, and the first local file with that name wins. For
					// example, remote a.mp4 with a local a.mp4 gets state 1 plus the local create
					// time and id.
					if (video.getName().equals(tempVideo.getName())) {
						tempVideo.setDownState(1);
						tempVideo.setCreateTime(video.getCreateTime());
						tempVideo.setId(video.getId());
						break;
					}
				}
				// An entry that already arrived with state 1 in the parsed reply stays 1 even when
				// no local file matches.
				if (tempVideo.getDownState() != 1)
					tempVideo.setDownState(-2);
				// Copies each shown field of the merged entry into a new row object for the
				// adapter.
				HistroyVideoItems items = new HistroyVideoItems();
				items.setChecked(tempVideo.isChecked());
				items.setCreateTime(tempVideo.getCreateTime());
				items.setDownState(tempVideo.getDownState());
				items.setDuration(tempVideo.getDuration());
				items.setFilename(tempVideo.getFilename());
				items.setFolder(tempVideo.getFolder());
				items.setId(tempVideo.getId());
				items.setName(tempVideo.getName());
				items.setPackageInfo(tempVideo.getPackageInfo());
				items.setPercent(tempVideo.getPercent());
				items.setSpeed(tempVideo.getSpeed());
				items.setVideoTime(tempVideo.getVideoTime());
				items.setViewChecked(tempVideo.isViewChecked());
				getList().add(items);
			}
		}
		// The adapter is attached again after the notify, so the list view rebuilds its rows from
		// the merged list.
		adapter.setList(getList());
		adapter.notifyDataSetChanged();
		lv_data.setAdapter(adapter);
	}

	/**
	 * 请求数据
	 * */
	private void requestData() {
		Intent intent = getIntent();
		// Without the folder extra, the activity shows a data-exception toast and closes.
		// Otherwise the folder path is appended as is to the folder query parameter.
		if (null != intent && null != intent.getSerializableExtra("obj")) {
			VideoFolder obj = (VideoFolder) intent.getSerializableExtra("obj");
			// http://192.168.25.1/param.cgi?action=list&group=file&fmt=link&pipe=0&type=0&folder=/tmp/sd/record/专车接送/
			String url = app.getLocalWIFI().getHttpIp()
					+ "/param.cgi?action=list&group=file&fmt=link&pipe=0&type=0&folder="
					+ obj.getFolder();
			ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
			new RequestHttpUtils(this, new RequestHttpUtils.CallBackInfo() {
				@Override
				public void responseResult(ResponseInfo2 obj) {
					Gson gson = new Gson();
					// Gson returns null for an empty body, and FileCompare treats a null listData
					// as no entries. The local scan starts only after parsing, so listData is
					// already set when FileCompare runs.
					listData = gson.fromJson(obj.getStrResult(),
							new TypeToken<List<HistroyVideo>>() {
							}.getType());
					readeVideo(CommonUtils.getDownVideoPath(getLoginUser()
							.getUserID()));
				}
			}, nameValuePairArrayList, url, app.getLocalWIFI().getUserName(),
					app.getLocalWIFI().getUserPassword());
		} else {
			CustomToast.showCustomToast(HistroyRecordActivity.this,
					StringUtils.getTipInfo(this, R.string.data_exception));
			HistroyRecordActivity.this.finish();
		}
	}

	/**
	 * Creates the list on first use, so callers never get null.
	 */
	public List<HistroyVideoItems> getList() {
		if (null == this.list)
			this.list = new ArrayList<HistroyVideoItems>();
		return list;
	}

	@Override
	public void btnLeft() {
		HistroyRecordActivity.this.finish();
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {

	}
}
