/*
 * Plays one history recording passed as a HistroyVideo under "obj", choosing the path from its
 * down state. State 1 plays the downloaded copy in the user's download folder, named after the
 * video. State -2 uses the video's id as the path. Any other state shows a play-exception toast
 * and closes. A missing intent or object only shows a toast and leaves the activity open.
 */
package com.veldanix.tachograph.video;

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
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ShareUtil;

/**
 * 类说明:播放历史录像
 */
@ContentView(R.layout.play_video_histroy_activity)
public class PlayVideoHistroyActivity extends BasePlayVideoActivity {

	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_packageInfo)
	private TextView tv_packageInfo;
	@ViewInject(R.id.vv_video)
	private CustomVideoView vv_video;
	@ViewInject(R.id.sb_process)
	private SeekBar sb_process;
	@ViewInject(R.id.tv_endTime)
	private TextView tv_endTime;
	@ViewInject(R.id.tv_startTime)
	private TextView tv_startTime;

	/**
	 * Set in loadData; stays null when the intent or its extra is missing.
	 */
	private HistroyVideo video;

	@Override
	protected void loadData() {
		// 接收传递进来的视频对象
		Intent intent = getIntent();
		if (null == intent) {
			CustomToast.showCustomToast(PlayVideoHistroyActivity.this,
					getString(R.string.no_find_file));
		} else {
			video = (HistroyVideo) intent.getSerializableExtra("obj");
			if (null == video) {
				CustomToast.showCustomToast(PlayVideoHistroyActivity.this,
						getString(R.string.no_find_file));
			} else {
				String strPath = null;
				// For state 1 and a video named a.mp4, the path is the download folder followed by
				// "/a.mp4".
				if (video.getDownState() == 1) {
					strPath = CommonUtils.getDownVideoPath(getLoginUser()
							.getUserID())
							+ "/" + video.getName();
				} else if (video.getDownState() == -2) {
					strPath = video.getId();
				} else {
					CustomToast.showCustomToast(PlayVideoHistroyActivity.this,
							getString(R.string.play_exception));
					finish();
					// Returning here skips initPlayControl and playVideo once finish has been
					// requested.
					return;
				}
				initPlayControl(strPath, tv_title, tv_samlltitle,
						tv_packageInfo, vv_video);
				playVideo(0);
			}
		}
	}

	@OnClick({ R.id.tv_left, R.id.img_share })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_share:
			// Shares by id, even when playback used the download-folder path built from the name.
			ShareUtil.shareVideo(video.getId(), this);
			break;
		default:
			break;
		}
	}
}
