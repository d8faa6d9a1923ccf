/*
 * Shows the live camera feed from the base class's player and records clips into a per-user video
 * folder. The middle control starts or stops recording, and a Handler loop refreshes an
 * elapsed-time label while recording runs. Back, Home, the header buttons and the bottom
 * navigation buttons all go through judgeIsRecord. When a recording is running it first asks for
 * confirmation and ends the recording, then runs the chosen action, which always calls stop()
 * before leaving the screen.
 */
package com.veldanix.tachograph.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.BaseVideoActivity;
import com.veldanix.tachograph.photo.PhtoIndexActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;
import com.rak.lx520.sdk.DisplayView;

import java.io.File;
import java.util.Date;

@ContentView(R.layout.video_index_activity)
public class VideoIndexActivity extends BaseVideoActivity implements IHeader {

	@ViewInject(R.id.ll_head)
	private LinearLayout ll_head;
	@ViewInject(R.id.ll_footer)
	private LinearLayout ll_footer;
	@ViewInject(R.id.img_midden)
	private ImageView img_midden;
	@ViewInject(R.id.img_bottomLeft)
	private ImageView img_bottomLeft;
	@ViewInject(R.id.tv_tipinfo)
	private TextView tv_tipinfo;
	@ViewInject(R.id.tv_midden)
	private TextView tv_midden;
	@ViewInject(R.id.dv_screen)
	private DisplayView dv_screen;
	@ViewInject(R.id.btn_videoModel)
	private Button btn_videoModel;
	@ViewInject(R.id.tv_mark)
	private TextView tv_mark;
	/**
	 * Per-user recording folder, built in loadData from the logged-in user's ID; startOrStop
	 * writes every clip here.
	 */
	private File _projectPath;
	private PopupWindowInfo pop;
	private Date startRecDate;
	/**
	 * Full path of the most recently started clip, folder + "/" + "REC_" + formatted start time;
	 * it is set even when beginRecord fails and stays null until the first start.
	 */
	private String strPath;

	/**
	 * Message 0 refreshes the REC label and reposts itself every 10 ms while the player reports
	 * recording; once recording ends the loop stops after one last tick, which changes nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (getPlayer() != null) {
					if (getPlayer().isRecording()) {
						handler.sendEmptyMessageDelayed(0, 10);
					}
					computerTime();
				}
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void loadData() {
		super.initInfo(ll_head, ll_footer, dv_screen, tv_mark, btn_videoModel);
		// Must run before any recording starts, because startOrStop reads _projectPath without a
		// null check.
		_projectPath = new File(CommonUtils.getVideoPath(getLoginUser().getUserID()));
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.white, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the feed and syncs the record button to the player's state, so returning while a
		// recording runs shows the active icon.
		loadVideo();
		videoInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are consumed (true is returned), so the activity only closes through the
		// callback, after any confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			judgeIsRecord(new CallBackEvent() {
				@Override
				public void callback() {
					stop();
					finish();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void videoInfo() {
		if (getPlayer() != null) {
			if (getPlayer().isRecording()) {
				img_midden.setBackgroundResource(R.drawable.photo_btn_reco_click);
			} else {
				img_midden.setBackgroundResource(R.drawable.photo_btn_reco);
			}
		}

	}

	private void computerTime() {
		if (getPlayer() != null && getPlayer().isRecording()) {
			Date now = new Date();
			// Milliseconds since startRecDate, which startOrStop sets before recording begins; a
			// start 65 s ago gives elapsed = 65000.
			long elapsed = now.getTime() - startRecDate.getTime();
			String strInfo = StringUtils.getComputerTime(elapsed);
			tv_tipinfo.setText("REC " + strInfo);
		}
	}

	@OnClick({ R.id.img_bottomLeft, R.id.fl_midden, R.id.img_bottomRight, R.id.dv_screen, R.id.btn_videoModel })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.img_bottomLeft:
			judgeIsRecord(new CallBackEvent() {
				@Override
				public void callback() {
					stop();
					Bundle bundle = new Bundle();
					bundle.putString("strPath", strPath);
					jumpActivity(bundle, PlayVideoActivity.class);
				}
			});
			break;
		case R.id.fl_midden:
			// Toggles recording directly, with no confirmation dialog.
			startOrStop();
			break;
		case R.id.img_bottomRight:
			judgeIsRecord(new CallBackEvent() {
				@Override
				public void callback() {
					stop();
					// finish() after the jump removes this screen, so going back from the photo
					// screen does not return here.
					cleanModuleData();
					jumpActivity(PhtoIndexActivity.class);
					finish();
				}
			});
			break;
		case R.id.dv_screen:
			screenControl();
			break;
		case R.id.btn_videoModel:
			setPlayModel();
			break;
		default:
			break;
		}
	}

	private void startOrStop() {
		if (getPlayer() == null) {
			CustomToast.showCustomToast(this, getString(R.string.video_is_null));
		} else {
			try {
				if (getPlayer().isRecording()) {
					getPlayer().endRecord();
					img_midden.setImageResource(R.drawable.video_btn_reco);
					tv_tipinfo.setText("");
					tv_tipinfo.setVisibility(View.GONE);
					CustomToast.showCustomToast(this, getString(R.string.video_record_succeed));
				} else {
					// The start time is taken before beginRecord, so it names the file and is also
					// the zero point for computerTime.
					startRecDate = new Date();
					String filename = "REC_" + StringUtils.getTimeFormat3(startRecDate.getTime());
					strPath = _projectPath.getPath() + "/" + filename;
					if (getPlayer().beginRecord(_projectPath.getPath(), filename)) {
						img_midden.setImageResource(R.drawable.video_btn_reco_click);
						tv_tipinfo.setVisibility(View.VISIBLE);
						// First timer tick after 1 s; from then on the handler repeats every 10
						// ms.
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						CustomToast.showCustomToast(this, getString(R.string.cannot_record));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CustomToast.showCustomToast(this, getString(R.string.video_record_exception));
			}
		}
	}

	/**
	 * 若正在录像则弹窗确认,确认后停止录像再执行回调;未录像或没有播放器时直接执行回调
	 */
	private void judgeIsRecord(final CallBackEvent callBackEvent) {
		if (getPlayer() != null) {
			if (getPlayer().isRecording()) {
				// The NO button (eventInfo1) only closes the popup. The YES button (eventInfo2)
				// calls startOrStop, which ends the running recording, then runs the action and
				// closes the popup.
				pop = new PopupWindowInfo(this, new IPopupWindowInfo() {
					@Override
					public void eventInfo2() {
						startOrStop();
						callBackEvent.callback();
						pop.dismiss();
					}

					@Override
					public void eventInfo1() {
						pop.dismiss();
					}
				});
				pop.setInfo(R.string.judge_exit);
				pop.setUpText(R.string.NO);
				pop.setDownText(R.string.YES);
				// Anchored to the root view R.id.main, at the bottom and centred horizontally.
				pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				callBackEvent.callback();
			}
		} else {
			callBackEvent.callback();
		}
	}

	@Override
	public void btnLeft() {
		judgeIsRecord(new CallBackEvent() {
			@Override
			public void callback() {
				stop();
				finish();
			}
		});
	}

	@Override
	public void middenEvent() {
	}

	@Override
	public void btnRight() {
		judgeIsRecord(new CallBackEvent() {
			@Override
			public void callback() {
				stop();
				// Opens the recorded-file list after any recording is ended and playback is
				// stopped.
				jumpActivity(VideoFileFolderActivity.class);
			}
		});
	}

	@Override
	protected void startLoadVideo() {
		// Hook the base class calls when the video is ready to load; it hands off to
		// screenControl.
		screenControl();
	}

	/**
	 * Deferred action that judgeIsRecord runs once no recording is in the way.
	 */
	private interface CallBackEvent {
		void callback();
	}
}
