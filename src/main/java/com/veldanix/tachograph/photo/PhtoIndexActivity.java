/*
 * Runs local capture on top of BaseVideoActivity, with the live stream playing in the DisplayView.
 * The middle button takes the current frame from getPlayer().takePhoto, saves it, shows a 71-pixel
 * thumbnail at the bottom left and plays a shutter click. On load, a CBaseThread lists the user's
 * photo folder and shows its last entry as the thumbnail. lastPath is set by either route and
 * passed to the preview screen. Video is reloaded on every onResume, and the header and footer
 * buttons that leave the screen call stop() first.
 */
package com.veldanix.tachograph.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.pojo.Photo;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.BaseVideoActivity;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ImageUtil;
import com.rak.lx520.sdk.DisplayView;

import java.util.List;

/** 本地拍照 */
@ContentView(R.layout.phto_index_activity)
public class PhtoIndexActivity extends BaseVideoActivity implements IHeader {
	@ViewInject(R.id.ll_head)
	private LinearLayout ll_head;

	@ViewInject(R.id.ll_footer)
	private LinearLayout ll_footer;

	@ViewInject(R.id.dv_screen)
	private DisplayView dv_screen;

	@ViewInject(R.id.img_midden)
	private ImageView img_midden;

	@ViewInject(R.id.tv_midden)
	private TextView tv_midden;

	@ViewInject(R.id.img_bottomLeft)
	private ImageView img_bottomLeft;

	@ViewInject(R.id.tv_mark)
	private TextView tv_mark;

	@ViewInject(R.id.btn_videoModel)
	private Button btn_videoModel;
	private String lastPath;

	@Override
	protected void loadData() {
		super.initInfo(ll_head, ll_footer, dv_screen, tv_mark, btn_videoModel);
		readerPicture();
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.header_title, "");
		header.setRightPicture(R.drawable.photo_ico_xj);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadVideo();
	}

	/** 读取最新文件 */
	private void readerPicture() {
		CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				// RunMethod returns the list of Photo objects that handleResult then receives and
				// casts back.
				return FileUtil.getListPhoto(CommonUtils
						.getPhotoPath(getLoginUser().getUserID()));
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				List<Photo> listPhoto = (List<Photo>) c;
				if (listPhoto != null && listPhoto.size() > 0) {
					// The last list entry is marked current and becomes lastPath; with four
					// photos, index 3 is used.
					Photo obj = listPhoto.get(listPhoto.size() - 1);
					obj.setCurrent(true);
					lastPath = obj.getId();
					// The thumbnail is decoded at 71 by 71, the same size localPhoto uses for a
					// fresh capture.
					Bitmap bitmap = ImageUtil.decodeMinBitmap(obj.getId(), 71,
							71);
					img_bottomLeft.setImageBitmap(bitmap);
				}
			}
		}, 0, "readerData");
		baseThread.start();
	}

	@OnClick({ R.id.fl_midden, R.id.img_bottomLeft,
			R.id.img_bottomRight, R.id.dv_screen, R.id.btn_videoModel })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:/* 返回提示 */
			stop();
			finish();
			break;
		case R.id.dv_screen:
			screenControl();
			break;
		case R.id.fl_midden:/* 本地拍照 */
			localPhoto();
			break;
		case R.id.img_bottomLeft:/* 预览初始界面 */
			// Video is stopped before leaving, and the current lastPath is passed as the "path"
			// extra. It may be null if nothing has been found or saved yet.
			stop();
			Bundle bundle = new Bundle();
			bundle.putString("path", lastPath);
			jumpActivity(bundle, PhotoPreviewActivity.class);
			break;
		case R.id.img_bottomRight:/* 视频按钮 */
			stop();
			cleanModuleData();
			jumpActivity(VideoIndexActivity.class);
			finish();
			break;
		case R.id.btn_videoModel:/* 流媒体、本地播放切换 */
			setPlayModel();
			break;
		}
	}

	/** 本地拍照 */
	private void localPhoto() {
		try {
			// Without a player the call does nothing and shows no toast. A null frame shows the
			// video_is_null toast instead.
			if (getPlayer() != null) {
				Bitmap bitmap = getPlayer().takePhoto();
				if (bitmap != null) {
					img_midden
							.setImageResource(R.drawable.photo_btn_reco_click);
					// If saving fails and returns null, lastPath becomes null and the old
					// thumbnail stays, but the click and the button flash still happen.
					lastPath = ImageUtil.savePicture(bitmap, this,
							"\u672c\u5730");
					if (lastPath != null) {
						Bitmap minMap = ImageUtil.centerSquareScaleBitmap(
								bitmap, 71);
						img_bottomLeft.setImageBitmap(minMap);
					}
					shootSound();
					// After 200 ms the pressed image returns to normal, giving a short flash after
					// each capture.
					new Handler().postDelayed(
							new Runnable() {
								@Override
								public void run() {
									img_midden
											.setImageResource(R.drawable.photo_btn_reco);
								}
							}, 200);
				} else
					CustomToast.showCustomToast(this,
							getString(R.string.video_is_null));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from capture, saving or scaling ends up here and shows the
			// photo_exception toast.
			CustomToast.showCustomToast(this,
					getString(R.string.photo_exception));
		}
	}

	@Override
	public void btnLeft() {
		stop();
		finish();

	}

	@Override
	public void middenEvent() {

	}

	@Override
	public void btnRight() {
		stop();
		jumpActivity(PhotoRemoteActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home finish the screen directly, without calling stop() as the header back
		// button does.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
		}
		// Back and home are consumed; other keys, such as volume, get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
	}

	private MediaPlayer shootMP = null;

	/**
	 * If preparing or starting the click throws, the no_voice toast is shown. A null player is
	 * skipped silently.
	 */
	public void shootSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		if (volume != 0) {
			try {
				if (shootMP == null)
					shootMP = MediaPlayer.create(this, Uri
							.parse("file:///system/media/audio/ui/camera_click.ogg"));
				if (shootMP != null)
					shootMP.start();
			} catch (Exception ex) {
				ex.printStackTrace();
				CustomToast.showCustomToast(this, getString(R.string.no_voice));
			}
		}
	}

	@Override
	protected void startLoadVideo() {
		// When BaseVideoActivity asks for the video to start, screenControl runs, the same handler
		// a tap on dv_screen uses.
		screenControl();
	}

	@Override
	protected void onDestroy() {
		// The click player is released here, since it is kept for the life of the activity.
		if (shootMP != null)
			shootMP.release();
		super.onDestroy();
	}
}
