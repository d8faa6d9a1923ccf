/*
 * Shows the library summary. On every resume it rebuilds the photo and video lists from the user's
 * local folders on background tasks and writes their counts into the tiles. It also fills the
 * taken, unfinished and remaining photo labels from the logged-in user, then asks the server for a
 * fresh user record, saves it and redraws those labels. Each count label passes through
 * justFontSize, which restyles its trailing unit text. Tapping a tile opens the photo or video
 * list only when the matching list already holds items, so taps before the reads finish show a
 * toast.
 */
package com.veldanix.tachograph.booklibrary;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.libary_index_activity)
public class LibaryIndexActivity extends BaseActivity implements IHeader{
	@ViewInject(R.id.tv_video)
	private TextView tv_video;// 视频
	@ViewInject(R.id.tv_photo)
	private TextView tv_photo;// 记录的照片
	@ViewInject(R.id.tv_photoNumber)
	private TextView tv_photoNumber;// 已拍照片
	@ViewInject(R.id.tv_overFinished)
	private TextView tv_overFinished;// 剩余
	@ViewInject(R.id.tv_unfinshed)
	private TextView tv_unfinshed;// 未完成

	/**
	 * Filled from two folders, recorded and downloaded videos, by videoDataMerge as each read
	 * reports back.
	 */
	private List<HistroyVideo> listVideo;// 视频集合
	private List<Photo> listPhoto;// 图片集合

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.libary));
		justFontSize(tv_video, 25);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDataInfo();
	}

	/**
	 * New lists on each resume keep counts from piling up across visits; both video reads share
	 * listVideo, so the tile shows their combined size once both have merged.
	 */
	private void loadDataInfo() {
		listPhoto = new ArrayList<Photo>();
		listVideo = new ArrayList<HistroyVideo>();
		readerPicture();
		readeVideo(CommonUtils.getVideoPath(getLoginUser().getUserID()));
		readeVideo(CommonUtils.getDownVideoPath(getLoginUser().getUserID()));
		loadPhotoData();
		requestUserInfo();
	}

	private void loadPhotoData() {
		if (getLoginUser() != null) {
			int nowPoto = 0;
			// The value arrives as a string that may end in ".0"; stripping it turns "12.0" into
			// 12, and a null or empty value leaves 0.
			if (!(getLoginUser().getCurrentMonthTakePhoto() == null || "".equals(getLoginUser().getCurrentMonthTakePhoto())))
				nowPoto = Integer.valueOf(getLoginUser().getCurrentMonthTakePhoto().replace(".0", ""));
			tv_photoNumber.setText(nowPoto + getString(R.string.photos));
			justFontSize(tv_photoNumber, 50);

			tv_unfinshed.setText(getString(R.string.unfinish) + getLoginUser().getNoFinishCount() + getString(R.string.photos));

			int count = 0;
			int noTakePhoto = 0;
			int buyNoTakePhoto = 0;

			// A failed parse stops the block, so the failing field and any field after it stay 0.
			try {
				if (getLoginUser().getNoTakePhoto() != null && !"".equals(getLoginUser().getNoTakePhoto()))
					noTakePhoto = Integer.valueOf(getLoginUser().getNoTakePhoto().replace(".0", ""));
				// Emptiness is tested after stripping ".0", so a bare ".0" counts as empty.
				if (getLoginUser().getBuyNoTakePhoto() != null && !"".equals(getLoginUser().getBuyNoTakePhoto().replace(".0", "")))
					buyNoTakePhoto = Integer.valueOf(getLoginUser().getBuyNoTakePhoto().replace(".0", ""));
			} catch (Exception e) {
			}

			// Remaining is the sum of both quotas, e.g. "3.0" and "2" give 5.
			count = noTakePhoto + buyNoTakePhoto;

			tv_overFinished.setText(getString(R.string.remaining) + count + getString(R.string.photos));
		}
	}

	private void readeVideo(final String str) {
		// Each call opens its own progress dialog, which the result handler closes.
		final CustomProgressDialog dialog = new CustomProgressDialog();
		dialog.show(this);
		CBaseThread ocBaseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> List<HistroyVideo> RunMethod() {
				return FileUtil.getListHistroyVideo(str);
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				dialog.close();
				videoDataMerge((List<HistroyVideo>) c);
			}
		}, 0, "readerVideoData");
		ocBaseThread.start();
	}

	/**
	 * If listVideo is null or empty it adopts the incoming list object itself, and later merges
	 * append into that object through getListVideo. E.g. 3 recorded then 2 downloaded videos leave
	 * 5 items and label the tile 5 plus the videos string.
	 */
	private void videoDataMerge(List<HistroyVideo> templistVideo) {
		if (listVideo == null || listVideo.size() == 0)
			listVideo = templistVideo;
		else {
			if (templistVideo != null) {
				for (HistroyVideo obj : templistVideo) {
					getListVideo().add(obj);
				}
			}
		}
		int count = 0;
		if (listVideo != null)
			count = listVideo.size();
		tv_video.setText(count + getString(R.string.videos));
		justFontSize(tv_video, 25);
	}

	/**
	 * 加载用户信息数据并保存,然后刷新照片数量
	 */
	private void requestUserInfo() {
		HttpPostThread http = new HttpPostThread(this, false, false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		http.setParams(params);
		// The callback keeps the stored user's id on the returned record before saveData, then
		// calls loadPhotoData again so the labels show the server values; a non-Success status
		// changes nothing.
		http.start_Thread("GetUserByUserID2", params, new HttpPostThread.PostUICallBack() {
			@Override
			public void postUICallBack(ResponseInfo obj) {
				if (obj != null && "Success".equals(obj.getStatus())) {
					User user = obj.getObject(User.class);
					if (user != null) {
						user.setId(getLoginUser().getId());
						saveData(user);
						loadPhotoData();
					}
				}
			}
		}, "录库", false);
	}

	private void readerPicture() {
		CBaseThread ocBaseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				return FileUtil.getListPhoto(CommonUtils.getPhotoPath(getLoginUser().getUserID()));
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				// Replaces the list outright; a null result is shown as 0.
				listPhoto = (List<Photo>) c;
				int count = 0;
				if (listPhoto != null)
					count = listPhoto.size();
				tv_photo.setText(count + getString(R.string.photos));
				justFontSize(tv_photo, 25);
			}
		}, 0, "readerData");
		ocBaseThread.start();
	}

	/**
	 * 功能描述：设置字体大小
	 */
	private void justFontSize(TextView tv, int size) {
		String text = tv.getText().toString();
		if (!text.equals("")) {
			ColorStateList redColors = ColorStateList.valueOf(0xffff0000);
			int textLength = text.length();
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
			spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, size, redColors, null), (textLength - getString(R.string.photos)
					.length()), textLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(spanBuilder);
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
	 * Lists still loading are null or empty, so the tap shows the no-photos or no-videos toast
	 * instead of opening the list.
	 */
	@OnClick({ R.id.ll_photo, R.id.ll_video })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_photo:
			if (listPhoto != null && listPhoto.size() != 0)
				jumpActivity(PhotoListActivity.class);
			else
				CustomToast.showCustomToast(this, getString(R.string.libary_no_photos));
			break;
		case R.id.ll_video:
			if (listVideo != null && listVideo.size() != 0)
				jumpActivity(VideoListActivity.class);
			else
				CustomToast.showCustomToast(this, getString(R.string.libary_no_videos));
			break;
		}
	}

	/**
	 * 获取默认的集合
	 * 
	 * @return
	 */
	private List<HistroyVideo> getListVideo() {
		if (listVideo == null) {
			listVideo = new ArrayList<HistroyVideo>();
		}
		return listVideo;
	}

	@Override
	public void middenEvent() {
	}
}
