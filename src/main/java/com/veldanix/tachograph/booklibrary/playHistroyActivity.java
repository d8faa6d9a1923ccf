/*
 * Plays one saved video that arrives in the launching Intent as the "obj" extra, and offers share
 * and delete from the header. loadData checks the extra and its id, then passes the id (used as
 * the path) and the title, info and video views to the base class's initPlayControl. Playback then
 * starts at position 0.
 */
package com.veldanix.tachograph.booklibrary;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CustomVideoView;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.BasePlayVideoActivity;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ShareUtil;

@ContentView(R.layout.play_histroy_activity)
public class playHistroyActivity extends BasePlayVideoActivity {

	/***
	 * 标题任务
	 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/***
	 * 标题说明
	 */
	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;
	/***
	 * 视频控件
	 */
	@ViewInject(R.id.vv_video)
	private CustomVideoView vv_video;
	/***
	 * 开始时间
	 */
	@ViewInject(R.id.tv_startTime)
	private TextView tv_startTime;
	/***
	 * 结束时间
	 */
	@ViewInject(R.id.tv_endTime)
	private TextView tv_endTime;
	/***
	 * 拖动栏
	 */
	@ViewInject(R.id.sb_process)
	private SeekBar sb_process;
	/***
	 * 包裹信息
	 */
	@ViewInject(R.id.tv_packageInfo)
	private TextView tv_packageInfo;
	/***
	 * 视频对象
	 */
	private HistroyVideo videoObj;

	@Override
	protected void loadData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// getSerializableExtra gives null when there is no "obj" extra, which leads to the
			// toast below.
			videoObj = (HistroyVideo) intent.getSerializableExtra("obj");
		}

		if (videoObj == null) {
			CustomToast.showCustomToast(this,
					getString(R.string.libary_no_this_video));
		} else {
			String strPath = videoObj.getId();
			// An empty id counts as missing: only the toast appears and nothing plays.
			if (strPath == null || "".equals(strPath)) {
				CustomToast.showCustomToast(this,
						getString(R.string.libary_no_this_video));
			} else {
				// 播放视频
				initPlayControl(strPath, tv_title, tv_samlltitle,
						tv_packageInfo, vv_video);
				playVideo(0);
			}
		}
	}

	@OnClick({ R.id.tv_left, R.id.img_share, R.id.img_delete })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tv_left:
			this.finish();
			break;
		case R.id.img_share:
			// Share is skipped without a message when no video was received.
			if (videoObj != null)
				ShareUtil.shareVideo(videoObj.getId(), this);
			break;
		case R.id.img_delete: // 删除当前文件
			// deleteInfo is not defined in this class, so it comes from BasePlayVideoActivity or
			// one of its ancestors.
			deleteInfo();
			break;

		default:
			break;
		}
	}

}
