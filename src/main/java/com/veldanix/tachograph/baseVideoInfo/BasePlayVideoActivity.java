/*
 * Base for local video playback screens. A subclass first passes its views and file path to
 * initPlayControl; after that, playVideo checks that the file exists, fills in the name, modified
 * time and size, and starts the VideoView at a given position. stop and the back key end playback.
 * deleteInfo shows a confirm popup whose confirm action stops the video, deletes the file and
 * closes the screen.
 */
package com.veldanix.tachograph.baseVideoInfo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.IPopupWindowInfo;
import com.veldanix.tachograph.video.PopupWindowInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;

/**
 * 播放以视频抽象类
 */

public abstract class BasePlayVideoActivity extends BaseActivity {
	private String strPath; //原始路径
	/**
	 * max holds whatever getDuration returns right after start.
	 */
	private int max,seekTo; //视频长度
	private TextView tv_title;
	private TextView tv_samlltitle;
	private TextView tv_packageInfo;
	private VideoView vv_video;//播放控件
	private PopupWindowInfo pop;
	private boolean isPlaying=false;
	
	/**
	 * 初始化信息
	 * @param path 路径
	 * @param tv_title_inner 真实文件名称
	 * @param tv_samlltitle_inner 文件创建完成时间
	 * @param tv_packageInfo_inner 当前播放的文件大小
	 * @param vv_video_inner 播放控件
	 */
	protected void initPlayControl(String path,TextView tv_title_inner,TextView tv_samlltitle_inner,TextView tv_packageInfo_inner,VideoView vv_video_inner){
		// All later methods use these fields, so this must be called before playVideo, stop or
		// deleteInfo.
		this.strPath=path;
		tv_title=tv_title_inner;
		tv_samlltitle=tv_samlltitle_inner;
		tv_packageInfo=tv_packageInfo_inner;
		vv_video=vv_video_inner;
		vv_video.requestFocus();
		MediaController mediaControl = new MediaController(this); //	进度条
		mediaControl.setSoundEffectsEnabled(true);//设置相应用户手势是否要伴随音效
		vv_video.setMediaController(mediaControl);
		// Background alpha runs from 0 to 255, so 50 leaves the info label about 20% opaque over
		// the video.
		tv_packageInfo.getBackground().setAlpha(50);
	}
	
	/**
	 * 播放视频
	 * @param seekTo 当前进度
	 */
	protected void playVideo(final int seekTo){
		try{
			// A missing file ends the screen at once after a toast, so nothing below runs for it.
			if(!FileUtil.isFileExists(strPath)){
				CustomToast.showCustomToast(this, getString(R.string.no_file));
				finish();
				return;
			}
			if(strPath!=null){
				tv_packageInfo.setText(FileUtil.getFileSizes(strPath));
			}
			String fileName=StringUtils.getFileName(strPath);
			File f =new File(strPath);
			String timeFromat=StringUtils.getTimeFormat(f.lastModified());
			tv_title.setText(fileName);
			tv_samlltitle.setText(timeFromat);
			// The path is parsed as a URI, so a plain file path is used as it stands.
			vv_video.setVideoURI(Uri.parse(strPath));
			vv_video.setSoundEffectsEnabled(false);
			vv_video.start();
			// Seeking comes after start, so playback resumes at the given millisecond position.
			vv_video.seekTo(seekTo);
			max =vv_video.getDuration();
			vv_video.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlaying=false;
				}
			});
			vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					CustomToast.showCustomToast(BasePlayVideoActivity.this,getString(R.string.play_exception));
					// Returning false leaves the error unhandled, so after the toast the player
					// goes on to call the completion listener.
					return false;
				}
			});
			
		}catch(Exception ex){
			ex.printStackTrace();
			CustomToast.showCustomToast(this,getString(R.string.play_exception));
		}
	}
	
	
	protected void stop(){
		if(vv_video!=null){
			// Only a video that is currently playing is stopped.
			if(vv_video.isPlaying()){
				vv_video.stopPlayback();
				isPlaying=false;
			}
		}
	}
	
	protected void deleteInfo(){
		pop=new PopupWindowInfo(this,new IPopupWindowInfo() {
			@Override
			public void eventInfo2() {
				try{
					// Playback is stopped before the file is deleted. A failure anywhere here only
					// shows a toast and leaves the popup open.
					vv_video.stopPlayback();
					FileUtil.deleteFile(strPath);
					pop.dismiss();
					finish();
				}catch(Exception ex){
					CustomToast.showCustomToast(BasePlayVideoActivity.this, getString(R.string.delete_exception));
				}
			}
			@Override
			public void eventInfo1() {
				pop.dismiss();
			}
		});
		// The popup is anchored to the view with id main, so every subclass layout must contain
		// one.
		pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back or Home stops playback and closes the screen. The event is still passed on to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME){
			stop();
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
}
