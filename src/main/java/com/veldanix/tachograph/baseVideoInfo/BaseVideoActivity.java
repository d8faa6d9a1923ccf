/*
 * Base screen that plays a live camera stream from a device on the local network and leaves the
 * on-screen controls to subclasses. A subclass passes its views to initInfo, then calls loadVideo,
 * which configures a Module from the app's LocalWIFI settings, wires the Player callbacks and
 * starts playback through screenVideo. While it connects, connectTimeoutHandler polls the elapsed
 * time and closes the screen if the PLAYING state never arrives; the PLAYING callback ends that
 * polling and calls the subclass hook startLoadVideo. The flags isStop, isFinished and errorCount
 * are shared by these callbacks, the handler, stop and changePipe.
 */
package com.veldanix.tachograph.baseVideoInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.LogMgr;
import com.veldanix.business.UpdateDeviceTime;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.IPopupWindowInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;
import com.rak.lx520.sdk.Controller;
import com.rak.lx520.sdk.DisplayView;
import com.rak.lx520.sdk.Enums;
import com.rak.lx520.sdk.Module;
import com.rak.lx520.sdk.Player;

import java.util.Date;

/**
 * 视频播放基类
 */
public abstract class BaseVideoActivity extends BaseActivity {

	private LinearLayout ll_head;
	private LinearLayout ll_footer;
	private DisplayView dv_screen;
	private TextView tv_mark;
	private Button btn_videoModel;
	private Module module;
	private Player player;
	private Controller controller;
	private VideoTypePopWindow popWindow;
	private CustomProgressDialog dialog;
	private LocalWIFI localWIFI;
	private Date startDate;
	private UpdateDeviceTime update;
	/**
	 * Stream requested on every play and pipe change; it starts as the secondary pipe, which
	 * changePipe labels as the smooth mode.
	 */
	private Enums.Pipe pipe = Enums.Pipe.H264_SECONDARY;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * False while a connection attempt is being timed, and set true once PLAYING arrives so the
	 * timeout polling stops.
	 */
	private boolean isStop = false;
	/**
	 * Counts changePipe failures; it is reset to 0 on PLAYING and limits automatic restarts to
	 * two.
	 */
	private int errorCount = 0;
	/**
	 * Set by stop and cleared by loadVideo; while it is true, player timeouts no longer start a
	 * new play attempt.
	 */
	private boolean isFinished = false;

	/**
	 * 初始化界面元素
	 */
	protected void initInfo(LinearLayout ll_head, LinearLayout ll_footer,
			DisplayView dv_screen, TextView tv_mark, Button btn_videoModel) {
		// The wake lock is created here, so initInfo must run before the first onResume, which
		// acquires it.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		update = new UpdateDeviceTime(this);
		update.updateTime();
		this.ll_head = ll_head;
		this.ll_footer = ll_footer;
		this.dv_screen = dv_screen;
		this.tv_mark = tv_mark;
		this.btn_videoModel = btn_videoModel;
	}

	@Override
	protected void onHomePress() {
		this.stop();
		this.finish();
	}

	protected void onBackPress() {
		this.stop();
		this.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The lock is held only while the screen is in the foreground; onPause releases it again.
		wakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}
	@Override
	
	protected void loadData() {
		
	}


	

	/**
	 * 清除cache数据
	 */
	protected void cleanModuleData() {
		// The worker only clears the three SDK references. The caller is blocked for the join plus
		// a fixed one-second sleep, and an interrupt during either ends the wait early and is only
		// logged.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (player != null)
					player = null;
				if (controller != null)
					controller = null;
				if (module != null)
					module = null;
			}
		});
		thread.start();
		try {
			thread.join();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			LogMgr.ex("cleanModuleData", e);
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops a stream still running and the connect-timeout polling of this screen.
		stop();
		connectTimeoutHandler.removeMessages(0);
		closeDialog();
		super.onDestroy();
	}

	/**
	 * 打开视频
	 */
	protected void loadVideo() {
		localWIFI = app.getLocalWIFI();
		try {
			// Cleared before each start so that timeouts of the new session may retry playback.
			isFinished = false;
			videoInfo();
		} catch (Exception ex) {
			LogMgr.ex("loadVideo", ex);
			CustomToast.showCustomToast(BaseVideoActivity.this, ""
					+ ex.getMessage());
		}
	}

	/**
	 * 加载摄像头流
	 */
	private void videoInfo() {
		dialog = new CustomProgressDialog();
		// The module is reused across loadVideo calls and only rebound to this activity. An
		// existing player is stopped so that screenVideo, which plays only from IDLE or STOPPED,
		// can start it again.
		if (module == null)
			module = new Module(BaseVideoActivity.this);
		else
			module.setContext(BaseVideoActivity.this);
		if (player != null)
			player.stop();
		else
			player = module.getPlayer();
		// JudgeLocalNetWork writes the scanned device IP into the same LocalWIFI object read here.
		module.setModuleIp(localWIFI.getIp());
		module.setUsername(localWIFI.getUserName());
		module.setPassword(localWIFI.getUserPassword());
		module.setPlayerPort(localWIFI.getPort());
		// controller callback
		controller = module.getController();
		controller.setOnResultListener(new Controller.OnResultListener() {
			@Override
			public void onResult(final Enums.Action action, final boolean result) {
			}
		});
		// After 10 s the timeout listener calls screenVideo. If the player is then neither IDLE
		// nor STOPPED, that call stops it, which sets isFinished and ends further retries.
		player.setTimeout(10000);
		player.setOnTimeoutListener(new Player.OnTimeoutListener() {
			@Override
			public void onTimeout() {
				LogMgr.info("OnTimeoutListener", "OnTimeoutListener");
				if (!isFinished)
					screenVideo(pipe);
			}
		});
		player.setOnRecordStateChangedListener(new Player.OnRecordStateChangedListener() {

			@Override
			public void onStateChanged(boolean isRecording) {

			}
		});
		// player callback
		player.setOnStateChangedListener(new Player.OnStateChangedListener() {
			@Override
			public void onStateChanged(final Enums.State nowState) {
				// The state is matched by its enum name against the PlayStateFlag strings, and
				// only PLAYING is acted on.
				if (nowState == null || "".equals(nowState.name()))
					return;
				LogMgr.info("onStateChanged", nowState.name() + "");
				if (PlayStateFlag.PLAYING.equals(nowState.name())) {
					// A working stream clears the failure count, ends the timeout polling, hides
					// the progress dialog and any open mode popup, and then hands over to the
					// subclass.
					errorCount = 0;
					// Setting this ends the connect-timeout polling in connectTimeoutHandler.
					isStop = true;
					dialog.close();
					if (popWindow!=null&&popWindow.isShowing()) {
						popWindow.dismiss();
					}
					startLoadVideo();
				}
			}
		});
		player.setOnVideoReceivedListener(new Player.OnVideoReceivedListener() {
			@Override
			public void onReceived() {
			}
		});
		player.setOnVideoSizeChangedListener(new Player.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int w, int h) {
			}

			@Override
			public void onVideoScaledSizeChanged(int w, int h) {
			}
		});
		player.setAudioOutput(false);
		player.setDisplayView(dv_screen);
		screenVideo(pipe);

	}
	private void screenVideo(Enums.Pipe pipe) {
		// Playback starts only from IDLE or STOPPED; from any other state this call stops the
		// player instead.
		if (player.getState() == Enums.State.IDLE
				|| player.getState() == Enums.State.STOPPED) {
			if (player.play(pipe, Enums.Transport.UDP)) {
				dialog.show(this);
				// Records the start time read by connectTimeoutHandler and schedules its first
				// check one second later. If play returns false, nothing is shown or timed.
				startDate = new Date();
				isStop = false;
				connectTimeoutHandler.sendEmptyMessageDelayed(0, 1000);
			}
		} else {
			stop();
		}
	}
	/**
	 * 开始加载视频
	 */
	protected abstract void startLoadVideo();

	/**
	 * 加载摄像头时检测连接是否超时，超时则提示并关闭界面
	 */
	Handler connectTimeoutHandler = new Handler() {
		// The check runs only for message 0, after a play has set startDate, and only while isStop
		// is still false.
		public void handleMessage(Message msg) {
			boolean neediInMessageQueue = false;
			if (startDate != null && msg.what == 0) {
				if (!isStop) {
					try {
						Date endDate = new Date();
						long elapsed = endDate.getTime() - startDate.getTime();
						// The elapsed time is divided by 10000 and truncated, so the screen closes
						// only once the quotient exceeds 1. For 15000 ms the value is 1 and
						// polling continues; for 20000 ms it is 2 and the activity finishes with a
						// timeout toast.
						if ((int) ((elapsed * 1.0 / 10000.0)) > 1) {
							closeDialog();
							CustomToast.showCustomToast(BaseVideoActivity.this,
											StringUtils.getTipInfo(
													BaseVideoActivity.this,
													R.string.device_connect_timeout));
							BaseVideoActivity.this.finish();
						} else {
							// Polling is rescheduled every 10 ms until PLAYING sets isStop or the
							// limit is reached. An exception ends the polling without closing the
							// screen.
							neediInMessageQueue = true;
						}
					} catch (Exception ex) {
						closeDialog();
						LogMgr.ex("handler", ex);
						neediInMessageQueue = false;
					}
				}
			}
			if (neediInMessageQueue) {
				connectTimeoutHandler.sendEmptyMessageDelayed(0, 10);
			}
		}
	};

	/**
	 * 监听横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait always restores the header, footer and mark label, undoing full-screen mode.
		// Landscape hides only the mark and keeps the current header and footer visibility.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			controlHeaderFooter(View.VISIBLE, View.VISIBLE);
			tv_mark.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tv_mark.setVisibility(View.GONE);
		}
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
		// Any mode popup is dropped and the current pipe is re-applied, which also refreshes the
		// mode button label.
		changePipe();
	}

	private void closeDialog() {
		if (dialog != null)
			dialog.close();
	}

	/**
	 * 停止播放
	 */
	protected void stop() {
		try {
			// Set first so that a timeout arriving during or after the stop does not restart
			// playback. The finally block closes the progress dialog even when stop throws.
			isFinished = true;
			if (player != null) {
				player.stop();
			}
		} catch (Exception ex) {
			LogMgr.ex("BaseVideoActivity", ex);
			return;
		}finally{
			closeDialog();
		}
	}
	
	

	public Player getPlayer() {
		return player;
	}

	/**
	 * 弹出播放模式选择窗口
	 */
	protected void setPlayModel() {
		// The second choice selects the primary pipe (HD label) and the first selects the
		// secondary pipe (smooth label). Each applies the choice at once through changePipe.
		popWindow = new VideoTypePopWindow(BaseVideoActivity.this,
				new IPopupWindowInfo() {
					@Override
					public void eventInfo2() {
						pipe = Enums.Pipe.H264_PRIMARY;
						changePipe();
					}

					@Override
					public void eventInfo1() {
						pipe = Enums.Pipe.H264_SECONDARY;
						changePipe();
					}
				});
		popWindow.showAsPullUp(btn_videoModel, ll_footer);
	}

	/**
	 * 改变当前媒体流
	 */
	private void changePipe() {
		try {
			if (player != null) {
				// While recording, the pipe is left unchanged and the label is not updated, though
				// finally still dismisses the popup.
				if (!player.isRecording()) {
					player.changePipe(pipe);
					if (pipe == Enums.Pipe.H264_SECONDARY) {
						btn_videoModel.setText(R.string.video_Smooth_mode);
					} else {
						btn_videoModel.setText(R.string.video_HD_mode);
					}
				}
			} else {
				CustomToast.showCustomToast(BaseVideoActivity.this, StringUtils
						.getTipInfo(BaseVideoActivity.this,
								R.string.player_exception));
			}
		} catch (Exception ex) {
			LogMgr.ex("changePipe", ex);
			// The first two failures (errorCount 0 and 1) restart the stream through stop and
			// loadVideo. From the third failure on, only a toast is shown, until PLAYING resets
			// the count.
			if (errorCount < 2) {
				stop();
				loadVideo();
			} else {
				CustomToast.showCustomToast(BaseVideoActivity.this, StringUtils
						.getTipInfo(BaseVideoActivity.this,
								R.string.change_mode_exception));
			}
			errorCount++;

		} finally {
			if (popWindow != null) {
				popWindow.dismiss();
				popWindow = null;
			}
		}
	}

	/**
	 * 全屏控制
	 */
	protected void screenControl() {
		// The view must already carry a tag, since a null tag throws here. A tag whose text is "0"
		// means the bars are visible, so it is switched to 1 and the bars are hidden; any other
		// tag shows them and stores 0.
		String flag = dv_screen.getTag().toString();
		if ("0".equals(flag)) {
			dv_screen.setTag(1);
			controlHeaderFooter(View.GONE, View.GONE);
		} else {
			dv_screen.setTag(0);
			controlHeaderFooter(View.VISIBLE, View.VISIBLE);
		}
	}

	/**
	 * 改变头部尾部是否隐藏
	 * 
	 * @param headType 头部可见性
	 * @param footType 尾部可见性
	 */
	private void controlHeaderFooter(int headType, int footType) {
		ll_head.setVisibility(headType);
		ll_footer.setVisibility(footType);
	}

}
