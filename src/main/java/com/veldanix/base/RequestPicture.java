/*
 * Downloads a pushed picture and reports the result through IPictureInfo, keeping a RomtePicture
 * record of the URL for each user in the xUtils database. RequestData takes the URL from the push
 * message's content and starts a CBaseThread only when the URL is non-empty and a user is logged
 * in; otherwise the listener is never called. RunMethod may save the record first, calls
 * ImageUtil.savePicture, deletes the record when the returned status is 0, then passes the result
 * on. All database access is serialized on one static lock that every instance shares.
 */
package com.veldanix.base;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.veldanix.pojo.PushMessage;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.pojo.User;
import com.veldanix.service.IPictureInfo;
import com.veldanix.tachograph.GApplication;
import com.veldanix.utils.DBConfigInfo;
import com.veldanix.utils.DownPictureState;
import com.veldanix.utils.ImageUtil;

public class RequestPicture  implements IRunThread {

	private CBaseThread thread;
	private Context ctx;
	private User user;
	/**
	 * Static, so database work from different RequestPicture instances cannot overlap.
	 */
	private static final Object lockedObj = new Object();
	private String strUrl;
	private boolean isSave;
	private IPictureInfo pictureInfo;

	/**
	 * 消息推送
	 */
	public void RequestData(final PushMessage obj, Context ctx, boolean isSave,final IPictureInfo pictureInfo) {
		this.pictureInfo = pictureInfo;
		this.isSave = isSave;
		this.strUrl = obj.getContent();
		if (strUrl != null && !(strUrl.equals(""))) {
			this.ctx = ctx;
			GApplication app = (GApplication) this.ctx.getApplicationContext();
			if (app != null && app.getLoginUser() != null) {
				this.user = app.getLoginUser();
				// The IThreadResult handler is empty; the caller only hears of the result through
				// pictureInfo in RunMethod.
				thread = new CBaseThread(RequestPicture.this,
						new IThreadResult() {

							@Override
							public <T> void handleResult(T result) {
							}

						}, 0, "pictue");

				thread.start();
			}
		}
	}

	@Override
	public <T> Object RunMethod() {
		if (isSave)
			saveData();
		// When obj is null or its status is not 0, the saved record is kept and the listener still
		// receives obj, possibly null.
		DownPictureState obj = ImageUtil.savePicture(strUrl,ctx);
		if(obj != null && obj.getStatus() == 0){
			deleteData();
		}
		pictureInfo.pictureInfo(obj);
		return null;
	}

	private void deleteData() {
		try {
			synchronized (lockedObj) {

				DBConfigInfo dbConfig = new DBConfigInfo();
				// A new DbUtils is created for each call and closed in the finally block below, so
				// no connection outlives the lock.
				DbUtils db = DbUtils.create(dbConfig.getDaoConfig(ctx));
				db.configAllowTransaction(true);
				db.configDebug(true);
				try {
					db.delete(
							RomtePicture.class,
							WhereBuilder.b("url", "=", strUrl).and("UserID",
									"=", user.getUserID()));
				} catch (Exception ex) {
					ex.printStackTrace();
			        LogMgr.ex("deleteData", ex);
				} finally {
					db.close();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same delete as the private deleteData, but with the caller's context, URL and user ID, so it
	 * works without a prior RequestData.
	 */
	public void deleteData(Context context, String strurl,String userID) {
		try {
			synchronized (lockedObj) {

				DBConfigInfo dbConfig = new DBConfigInfo();
				DbUtils db = DbUtils.create(dbConfig.getDaoConfig(context));
				db.configAllowTransaction(true);
				db.configDebug(true);
				try {
					db.delete(
							RomtePicture.class,
							WhereBuilder.b("url", "=", strurl).and("UserID",
									"=", userID));
				} catch (Exception ex) {
					ex.printStackTrace();
					LogMgr.ex("deleteData222", ex);
				} finally {
					db.close();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogMgr.ex("deleteData1111", ex);
		}
	}

	private void saveData() {
		try {
			// The record is built outside the lock because only the database calls need to be
			// serialized.
			RomtePicture picutre = new RomtePicture();
			picutre.setUrl(strUrl);
			picutre.setUserID(user.getUserID());
			synchronized (lockedObj) {

				DBConfigInfo dbConfig = new DBConfigInfo();
				DbUtils db = DbUtils.create(dbConfig.getDaoConfig(ctx));
				db.configAllowTransaction(true);
				db.configDebug(true);
				try {
					db.saveOrUpdate(picutre);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					db.close();
				}

			}
		} catch (Exception ex) {
	        LogMgr.ex("saveData", ex);
			ex.printStackTrace();
		}
	}

}
