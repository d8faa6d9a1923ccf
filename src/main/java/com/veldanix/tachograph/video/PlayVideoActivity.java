/*
 * Plays one local recording and hands it to the base class player, starting at position 0.
 * loadFile takes the "strPath" extra with .mp4 appended, or, without it, the .mp4 file that
 * FileUtil.getMaxFile picks from the user's video folder. If no path results or the file does not
 * exist, it shows a toast and closes. Header clicks close the screen, open VideoListActivity,
 * share the file at strPath or start the base class delete.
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
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.BasePlayVideoActivity;
import com.veldanix.tachograph.booklibrary.VideoListActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;

/**
 * 类说明:播放本地录像
 */
@ContentView(R.layout.play_video_activity)
public class PlayVideoActivity extends BasePlayVideoActivity {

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
	 * Full path of the played file, used both for playback and for sharing.
	 */
	private String strPath;

	@Override
	protected void loadData() {
		loadFile();
	}

	private void loadFile() {
		Intent intent = getIntent();
		// 获取播放地址
		if (null != intent) {
			String extraPath = intent.getStringExtra("strPath");
			if (extraPath == null) {
				// The extra is passed without its extension, so a value of "dir/clip" becomes
				// "dir/clip.mp4".
				strPath = FileUtil.getMaxFile(CommonUtils
						.getVideoPath(getLoginUser().getUserID()), ".mp4");
			} else {
				strPath = extraPath + ".mp4";
			}
		}
		// With no intent at all, strPath stays null and this branch closes the activity.
		if (strPath == null || strPath.equals("")
				|| !FileUtil.isFileExists(strPath)) {
			CustomToast.showCustomToast(PlayVideoActivity.this,
					getString(R.string.no_file_to_record));
			finish();
		} else {
			initPlayControl(strPath, tv_title, tv_samlltitle, tv_packageInfo,
					vv_video);
			playVideo(0);
		}
	}

	@OnClick({ R.id.tv_left, R.id.img_left, R.id.img_left_prev,
			R.id.img_share, R.id.img_delete })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_left:
		// Both back-style icons lead to the same video list screen.
		case R.id.img_left_prev:
			jumpActivity(VideoListActivity.class);
			break;
		case R.id.img_share:
			// 分享录像
			ShareUtil.shareVideo(strPath, this);
			break;
		case R.id.img_delete:
			// 删除录像
			deleteInfo();
			break;
		default:
			break;
		}
	}
}
