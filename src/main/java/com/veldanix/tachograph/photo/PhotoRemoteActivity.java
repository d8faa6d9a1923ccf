/*
 * Handles remote photography: it shows the logged-in user's taken, unfinished and remaining photo
 * counts, and sends a remote-photo command after the user confirms in a PhotoPopupWindow.
 * Confirming plays a shutter click and posts the user ID and device ID through HttpPostThread. On
 * a "Success" response it saves the returned User, which keeps the local id, and redraws the
 * counts. Other buttons open the command list or the preview of the newest local photo. After
 * JudgeLocalNetWork checks the connection, they can also open live video (bottom button) or local
 * capture (header right button).
 */
package com.veldanix.tachograph.photo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.PersonalCenter.RemotelyCommandsActivity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.baseVideoInfo.IScanInfo;
import com.veldanix.tachograph.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.tachograph.baseVideoInfo.NetWorkFlag;
import com.veldanix.tachograph.video.VideoIndexActivity;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 远程拍照 */
@ContentView(R.layout.photo_remote_activity)
public class PhotoRemoteActivity extends BaseActivity implements IHeader {

	@ViewInject(R.id.tv_info)
	private TextView tv_info;

	@ViewInject(R.id.img_midden)
	private ImageView img_midden;
	@ViewInject(R.id.tv_midden)
	private TextView tv_midden;

	@ViewInject(R.id.img_bottomLeft)
	private ImageView img_bottomLeft;

	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	private PhotoPopupWindow popupWindow = null;

	@Override
	protected void loadData() {
		super.loadHeader();
		// The right header button shows the camera icon, and pressing it goes to btnRight.
		header.setHeaderInfo(true, true, R.color.header_title, "");
		header.setRightPicture(R.drawable.photo_ico_xj);
		setInfo(getLoginUser());
	}

	@OnClick({ R.id.fl_midden, R.id.img_bottomLeft,
			R.id.img_bottomRight, R.id.img_right2 })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:/* 返回 */
			finish();
			break;
		case R.id.img_right2:/* 发送指令 */
			jumpActivity(RemotelyCommandsActivity.class);
			break;
		case R.id.img_bottomRight:/* 视频按钮 */
			JudgeLocalNetWork netWork = new JudgeLocalNetWork(this,
					new IScanInfo() {
						@Override
						public void scanResultInfo(int netWorkFlag) {
							// remote shows a tip toast and localtion opens live video; any other
							// value does nothing.
							switch (netWorkFlag) {
							case NetWorkFlag.remote:
								CustomToast.showCustomToast(
										PhotoRemoteActivity.this,
										StringUtils
												.getTipInfo(PhotoRemoteActivity.this));
								break;
							case NetWorkFlag.localtion:
								jumpActivity(VideoIndexActivity.class);
								break;
							}
						}
					});
			netWork.judgeNetWorkType();
			break;
		case R.id.img_bottomLeft:/* 预览初始界面 */
			jumpActivity(null, PhotoPreviewActivity.class);
			break;
		case R.id.fl_midden:/* 远程拍照 */
			// The pressed image stays until one of the popup's two buttons restores
			// photo_btn_reco.
			img_midden.setImageResource(R.drawable.photo_btn_reco_click);
			// popupWindow is a field because the listeners created here dismiss it.
			popupWindow = new PhotoPopupWindow(PhotoRemoteActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {/* 发送远程拍照指令 */
							sendPhotoCommand();
							popupWindow.dismiss();
							img_midden
									.setImageResource(R.drawable.photo_btn_reco);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							img_midden.setImageResource(R.drawable.photo_btn_reco);
							popupWindow.dismiss();
						}
					});
			// The popup shows the stored login user's unfinished count as it is when the popup
			// opens.
			popupWindow.setNoFinished(getLoginUser().getNoFinishCount());
			popupWindow.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	/**
	 * The player is created on first use, reused for later clicks and released in onDestroy.
	 */
	private MediaPlayer shootMP = null;

	public void shootSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A notification-stream volume of 0 means the device is silent, so no click is played.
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
			}
		}
	}

	/** 发送拍照指令 */
	private void sendPhotoCommand() {
		shootSound();
		HttpPostThread http = new HttpPostThread(this, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		params.add(new BasicNameValuePair("identifyCode", BaseUtil
				.getDeviceId(this)));
		// The same list is set on the thread and also passed to start_Thread.
		http.setParams(params);

		http.start_Thread("SaveUserCommand_RemotePictureWithIdentifyCode3",
				params, new HttpPostThread.PostUICallBack() {
					@Override
					public void postUICallBack(ResponseInfo obj) {
						// A null response, or any status other than "Success", leaves both the
						// stored user and the shown counts unchanged.
						if (obj == null)
							return;
						if (!"Success".equals(obj.getStatus()))
							return;
						User userObj = obj.getObject(User.class);
						// The server's User takes the id of the current login user before it is
						// saved and shown. If the server sent no User, saveData still receives
						// null and setInfo draws nothing.
						User user = app.getLoginUser();
						if (userObj != null)
							userObj.setId(user.getId());
						saveData(userObj);
						setInfo(userObj);
					}
				}, "\u6b63\u5728\u53d1\u9001\u6307\u4ee4");
	}

	private void setInfo(User userObj) {
		if (userObj != null) {
			int currentMonthTakePhoto = 0;
			int noTakePhoto = 0;
			int buyNoTakePhoto = 0;
			// All three parses share one try block, so a failure keeps the values parsed so far
			// and leaves the rest at 0. For example, if the second value is bad, the first count
			// survives and the other two stay 0.
			try {
				try {
					// These counters come from getLoginUser(), not userObj; only the unfinished count
					// uses userObj. Values may carry ".0", e.g. "12.0" becomes 12 before parsing.
					if (getLoginUser().getCurrentMonthTakePhoto() != null
							&& !"".equals(getLoginUser().getCurrentMonthTakePhoto()))
						currentMonthTakePhoto = Integer.valueOf(getLoginUser()
								.getCurrentMonthTakePhoto().replace(".0", ""));
					if (getLoginUser().getNoTakePhoto() != null
							&& !"".equals(getLoginUser().getNoTakePhoto()))
						noTakePhoto = Integer.valueOf(getLoginUser().getNoTakePhoto()
								.replace(".0", ""));
					if (getLoginUser().getBuyNoTakePhoto() != null
							&& !"".equals(getLoginUser().getBuyNoTakePhoto()))
						buyNoTakePhoto = Integer.valueOf(getLoginUser()
								.getBuyNoTakePhoto().replace(".0", ""));
				} catch (Exception e) {
					LogMgr.ex("setInfo", e);
				}
				// The remaining count adds bought photos to plain untaken ones. For example, "5.0"
				// and "3" give 5 + 3 = 8.
				noTakePhoto = noTakePhoto + buyNoTakePhoto;
				String strInfo = "<nobr>" + getString(R.string.have_taked)
						+ currentMonthTakePhoto + getString(R.string.photos)
						+ ";\n" + getString(R.string._unfinish)
						+ userObj.getNoFinishCount()
						+ getString(R.string.photos) + ";\n"
						+ getString(R.string._remaining) + noTakePhoto
						+ getString(R.string.photos) + "</nobr>";
				// The text is built as HTML, so it is passed through Html.fromHtml before it is
				// shown.
				tv_info.setText(Html.fromHtml(strInfo));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void btnLeft() {
		// The shutter image is reset before closing, so it does not stay in its pressed state.
		img_midden.setImageResource(R.drawable.photo_btn_reco);
		finish();
	}

	@Override
	public void btnRight() {
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(this,
				new IScanInfo() {
					@Override
					public void scanResultInfo(int netWorkFlag) {
						switch (netWorkFlag) {
						case NetWorkFlag.remote:
							CustomToast.showCustomToast(
									PhotoRemoteActivity.this,
									StringUtils
											.getTipInfo(PhotoRemoteActivity.this));
							break;
						case NetWorkFlag.localtion:
							// localtion here opens local capture instead of video.
							jumpActivity(PhtoIndexActivity.class);
							break;
						}
					}
				});
		netWork.judgeNetWorkType();
	}

	@Override
	public void middenEvent() {

	}

	@Override
	protected void onDestroy() {
		// Releasing the player frees its media resources before the activity is torn down.
		if (shootMP != null)
			shootMP.release();
		super.onDestroy();
	}
}
