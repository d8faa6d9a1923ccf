/*
 * Polls for pushed items and turns them into system notifications. sendCommand goes on only when a
 * user is logged in and JudgeLocalNetWork reports NetWorkFlag.remote. It then runs two passes.
 * requestPictureData walks the user's stored RomtePicture rows, and requestData asks the server
 * for pending PushMessage items and hands each one to customNotification. Picture items either
 * yield a notice right away, when the file is already on disk, or start a RequestPicture download
 * whose DownPictureState result is turned into a notice. Every path ends in sendNotice, which
 * picks the target screen and notification id from the push type.
 */
package com.veldanix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.baidu.navisdk.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.base.RequestPicture;
import com.veldanix.pojo.ListPushMessage;
import com.veldanix.pojo.PushMessage;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.baseVideoInfo.IScanInfo;
import com.veldanix.tachograph.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.tachograph.baseVideoInfo.NetWorkFlag;
import com.veldanix.tachograph.seek.SeekIndexActivity;
import com.veldanix.tachograph.waring.WaringIndexActivity;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigInfo;
import com.veldanix.utils.DownPictureState;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 后台服务
 */
public class BackService {
	/**
	 * Notification id for the current notice. News always uses 0, pictures cycle 100 to 200, and
	 * alarms cycle 200 to 1001. The counters are static: AlarmReceiver builds a new instance for
	 * every broadcast.
	 */
	private int messageNoticeId;
	/**
	 * This field is never assigned, so every news notice reuses id 0 and replaces the previous
	 * one.
	 */
	private int messageNoticeNews = 0;
	private static int messageNoticePic = 100;
	private static int messageNoticeWaring = 200;
	private Context ctx;
	/**
	 * Read once in the constructor. When no user is logged in it is null, and sendCommand then
	 * does nothing.
	 */
	private User user;

	/**
	 * ctx's application context must be a GApplication, or the cast throws. getLoginUser may read
	 * the database on its first call.
	 */
	public BackService(Context ctx) {
		this.ctx = ctx;
		GApplication app = ((GApplication) ctx.getApplicationContext());
		user = app.getLoginUser();

	}

	public void sendCommand() {
		if (user != null){
			JudgeLocalNetWork netWork=new JudgeLocalNetWork(ctx, new IScanInfo() {
				
				@Override
				public void scanResultInfo(int netWorkFlag) {
					// Only NetWorkFlag.remote starts any work; every other flag is ignored.
					switch(netWorkFlag){
					  case NetWorkFlag.remote:
						  // The stored-picture pass runs before the server request is started.
						  requestPictureData();
						  requestData();
					   break;
					}
				}
			}, false);
			netWork.judgeNetWorkType();
		}
		
		}
	/*
	 * 判断图片是否已经下载了
	 */
	private void requestPictureData() {
		try {
			// A new DbUtils is opened on each call and closed in the inner finally.
			DBConfigInfo dbConfig = new DBConfigInfo();
			DbUtils db = DbUtils.create(dbConfig.getDaoConfig(ctx));
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				List<RomtePicture> list = db.findAll(Selector
						.from(RomtePicture.class)
						.where("UserID", "=", user.getUserID()));
				// A null or empty result returns early, and the finally below still closes db.
				if (list == null || list.size() == 0) {
					return;
				}
				for (RomtePicture obj : list) {
					// One RequestPicture a picture: an instance keeps the state of a single request.
					RequestPicture request = new RequestPicture();
					// The stored URL is wrapped in a PushMessage because the path helper and
					// RequestPicture.RequestData both take one.
					final PushMessage message = new PushMessage();
					message.setContent(obj.getUrl());
					// The local path is the user's photo folder plus the file name taken from the
					// URL. customNotification uses the same rule, so both passes see the same
					// file.
					String filePath = CommonUtils.getPhotoPath(user.getUserID())
							+ StringUtils.getFileName(message.getContent());
					if (FileUtil.isFileExists(filePath)) {
						NoticePictrue(message);
						// A file already on disk gives a notice at once, and
						// RequestPicture.deleteData is then called for its URL and user.
						request.deleteData(ctx, message.getContent(),
								user.getUserID());

					} else {
						// The third argument is false here but true in customNotification. The
						// callback turns the reported DownPictureState into a notice.
						request.RequestData(message, ctx, false,new IPictureInfo() {
							
							@Override
							public void pictureInfo(DownPictureState obj) {
								NoticePictrue(obj);
							}
						});
					}
				}
			} catch (Exception ex) {
				// An exception stops the loop for the remaining pictures. Notices already sent
				// stay, and db is still closed.
				ex.printStackTrace();
				LogMgr.ex("requestPictureData", ex);
			} finally {
				db.close();
			}
		} catch (Exception ex) {
			// Reached when creating or configuring db fails, before the inner try starts.
			ex.printStackTrace();
		}
	}

	/*
	 * 提取服务器的数据
	 */
	private void requestData() {
		HttpPostThread http = new HttpPostThread(ctx);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries the user id and this device's identify code.
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		params.add(new BasicNameValuePair("identifyCode", BaseUtil
				.getDeviceId(ctx)));
		http.setParams(params);
		http.start_Thread("SearchPushMessageWithIdentifyCode3", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						// Only a "Success" status with a non-null, non-empty data list yields
						// notices. Any other reply is dropped.
						if (obj != null && "Success".equals(obj.getStatus())) {
							ListPushMessage putObj = obj
									.getObject(ListPushMessage.class);
							if (putObj != null && putObj.getData() != null
									&& putObj.getData().size() > 0) {
								List<PushMessage> listMessage = putObj.getData();
								for (int i = 0; i < listMessage.size(); i++) {
									// Each message has its own try, so a failing one is logged and
									// the rest still get notices.
									try {
										PushMessage message = listMessage.get(i);
										customNotification(message);
									} catch (Exception e) {
										LogMgr.ex("SearchPushMessageWithIdentifyCode3",
												e);
									}
								}
							}
						}

					}
				}, "正在请求数据");
	}

	@SuppressLint("NewApi")
	public void customNotification(final PushMessage obj) {
		// getPushType() must not be null, because it is trimmed. Picture pushes check the local
		// file first; every other type goes straight to sendNotice.
		if ("图片".equals(obj.getPushType().trim())) {
			String filePath = CommonUtils.getPhotoPath(user.getUserID())
					+ StringUtils.getFileName(obj.getContent());
			if (FileUtil.isFileExists(filePath)) {
				NoticePictrue(obj);
			} else {
				RequestPicture request = new RequestPicture();
				request.RequestData(obj, ctx, true,new IPictureInfo() {
					
					@Override
					public void pictureInfo(DownPictureState obj) {
						NoticePictrue(obj);
					}
				});
			}

		} else {
			sendNotice(obj);
		}
	}

	/**
	 * Builds a picture-type notice whose text is a string resource followed by the file name taken
	 * from the content URL.
	 */
	private void NoticePictrue(PushMessage obj) {
		PushMessage temObj = new PushMessage();
		temObj.setPushType("图片");
		temObj.setTitle(ctx
				.getString(R.string.nsdk_string_od_add_to_download_queue));
		temObj.setContent(ctx.getString(R.string.nsdk_string_od_alert_map_data_download)
				+ StringUtils.getFileName(obj.getContent()));
		sendNotice(temObj);
	}

	/**
	 * Picks the notice text by status: 0 appends the downloaded file name, 1, 2 and 3 each map to
	 * a fixed string, and null or any other status falls through to the last string.
	 */
	private void NoticePictrue(DownPictureState obj) {
		PushMessage temObj = new PushMessage();
		temObj.setPushType("图片");
		temObj.setTitle(ctx
				.getString(R.string.nsdk_string_od_add_to_download_queue));
		if (obj!=null && obj.getStatus() == 0) {
			temObj.setContent(ctx.getString(R.string.nsdk_string_od_alert_map_data_download)
					+ obj.getFileName());
		} else if (obj!=null && obj.getStatus() == 2) {
			temObj.setContent(ctx
					.getString(R.string.nsdk_string_od_alert_map_data_iknown));
		} else if (obj!=null && obj.getStatus() == 1) {
			temObj.setContent(ctx
					.getString(R.string.nsdk_string_od_alert_back_no_useable_data));
		} else if (obj!=null && obj.getStatus() == 3) {
			temObj.setContent(ctx
					.getString(R.string.nsdk_string_od_alert_useable_finish_restart));
		} else {
			temObj.setContent(ctx
					.getString(R.string.nsdk_string_od_alert_data_change_restart));
		}
		sendNotice(temObj);
	}

	/** Synchronized: downloads notify from their own threads and messageNoticeId is shared. */
	@SuppressLint("NewApi")
	private synchronized void sendNotice(PushMessage obj) {
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;
		String content = obj.getContent();
		// Content longer than 25 characters is cut to its first 25 plus "...". For example, a
		// 30-character text becomes 28 characters. Null content is passed on unchanged.
		if (content != null && content.length() > 25) {
			content = content.substring(0, 25) + "...";
		}
		// "报警" opens WaringIndexActivity and "资讯" opens SeekIndexActivity. Any other type,
		// pictures included, gets an intent with no target.
		if ("报警".equals(obj.getPushType().trim())) {
			intent = new Intent(ctx, WaringIndexActivity.class);
			// The first alarm after the class loads gets 201. Ids then climb to 1001, and the call
			// after that wraps back to 200.
			messageNoticeWaring = messageNoticeWaring > 1000 ? 200 : messageNoticeWaring + 1;
			messageNoticeId = messageNoticeWaring;
		} else if ("资讯".equals(obj.getPushType().trim())) {
			intent = new Intent(ctx, SeekIndexActivity.class);
			messageNoticeId = messageNoticeNews;
		} else {
			intent = new Intent();
			// The first picture notice gets 101. Once the counter reaches 200, the next call wraps
			// it back to 100.
			messageNoticePic = messageNoticePic > 199 ? 100 : messageNoticePic + 1;
			messageNoticeId = messageNoticePic;
		}
		// The notice id is the request code, so each notice has its own one-shot tap intent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				ctx, messageNoticeId, intent, PendingIntent.FLAG_ONE_SHOT);

		Notification.Builder builder = new Notification.Builder(ctx);
		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.nsdk_drawable_common_ic_set_point_blue);
		builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.nsdk_drawable_common_ic_set_point_blue));
		builder.setWhen(System.currentTimeMillis())
				.setTicker(ctx.getString(R.string.nsdk_string_rg_no_name_road));
		builder.setAutoCancel(true);
		builder.setContentTitle(obj.getTitle());
		builder.setContentText(content);
		// Assigning defaults after build replaces any default flags the builder set, leaving sound
		// only.
		Notification notification = builder.build();
		// 通知使用默认声音
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		// Notifying with an id that is already showing replaces that notice. This is how recycled
		// and news ids overwrite older notices.
		manager.notify(messageNoticeId, notification);
	}

}
