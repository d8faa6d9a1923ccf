/*
 * Process-wide application state. On create it initializes the map SDK, the screen info,
 * LocalWIFI, the locale and the crash handler. It also caches the logged-in user, who is loaded
 * lazily from the DbUtils database, persisted by setUser and wiped by clearData. Each database
 * method opens its own DbUtils and closes it in a finally block.
 */
package com.veldanix.tachograph;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.veldanix.base.MyExceptionHandler;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.ScreenDisplay;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.baseVideoInfo.LocalWIFI;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigInfo;

import java.util.List;
import java.util.Locale;

public class GApplication extends Application {
	private User user = null;
	private ScreenDisplay screen;
	private LocalWIFI localWIFI;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);//百度地图的初始化
		screen = new ScreenDisplay(this);
		localWIFI = new LocalWIFI();
		setDefaultLanguage();
		// The handler is installed last, so failures earlier in onCreate do not reach it.
		Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler
				.getInstance(this)); // 异常处理
	}

	public ScreenDisplay getScreen() {
		return screen;
	}

	public LocalWIFI getLocalWIFI() {
		return localWIFI;
	}

	// 未缓存时从数据库读取用户及其设备
	public User getLoginUser() {

		// Only the first stored user is used, and its device list is every ClientDeviceInfo row.
		// The result stays cached until setUser or clearData replaces it. It is null if no user is stored or
		// the read fails.
		if (user == null) {
			DBConfigInfo dbConfig = new DBConfigInfo();
			DbUtils db = DbUtils.create(dbConfig.getDaoConfig(this));
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				List<User> list = db.findAll(User.class);
				if (list != null && list.size() > 0) {
					user = list.get(0);
					List<ClientDeviceInfo> listDevices = db
							.findAll(ClientDeviceInfo.class);
					user.setDevices(listDevices);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.close();
			}
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		// Device rows are deleted even when user is null. A null user therefore drops the cache
		// and devices but keeps stored users, so the next getLoginUser reloads the first one.
		clearDeviceData();
		if (user != null) {
			DBConfigInfo dbConfig = new DBConfigInfo();
			DbUtils db = DbUtils.create(dbConfig.getDaoConfig(this));
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				db.saveOrUpdate(user);
				// A null or empty device list saves nothing, which leaves the device table empty
				// after the clear.
				if (user.getDevices() != null && user.getDevices().size() > 0) {
					for (ClientDeviceInfo client : user.getDevices()) {
						db.saveOrUpdate(client);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.close();
			}
		}
	}

	private void clearDeviceData() {
		DBConfigInfo dbConfig = new DBConfigInfo();
		DbUtils db = DbUtils.create(dbConfig.getDaoConfig(this));
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.deleteAll(ClientDeviceInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Deletes all stored users and all device rows, and forgets the cached user.
	 */
	protected void clearData() {
		user = null;
		DBConfigInfo dbConfig = new DBConfigInfo();
		DbUtils db = DbUtils.create(dbConfig.getDaoConfig(this));
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.deleteAll(User.class);
			db.deleteAll(ClientDeviceInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
	}

	private void setDefaultLanguage() {
		// 用于切换语言
		String languageToLoad = "zh";
		Locale locale = new Locale(languageToLoad);
		// The JVM default locale is set to zh whatever the saved setting is. Only the resource
		// configuration follows the saved language.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String language = CommonUtils.getLanaguage(this);
		// An empty value or "zh" gives simplified Chinese, "zh-rTW" gives traditional Chinese and
		// "en" gives English. Any other value keeps the configuration's current locale.
		if ("zh".equals(language) || (StringUtils.isEmpty(language))) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("zh-rTW".equals(language)) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		} else if ("en".equals(language)) {
			config.locale = Locale.ENGLISH;
		} 
		// This applies the chosen locale to the app's resources, so later string lookups use it.
		getResources().updateConfiguration(config, dm);
	}

}
