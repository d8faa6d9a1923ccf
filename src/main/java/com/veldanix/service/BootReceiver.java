package com.veldanix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldanix.utils.BaseUtil;

public class BootReceiver extends BroadcastReceiver {
	private String TAG = "BootReceiver";
	private AlarmManager am;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.i("BootReceiver","start");
		if (intent != null) {
			try {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(BaseUtil.strBoot)
							|| action.equals("com.veldanix.service.alarm")) {
						if (am == null) {
							// Only the first matching broadcast on this receiver instance
							// schedules the alarm.
							setAlarmTime(ctx, 1000);
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/*
	 * 设置触发时间
	 */
	private void setAlarmTime(Context context, long timeInMillis) {
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.veldanix.service.business");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so scheduling
		// again replaces the earlier alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// With RTC_WAKEUP, a start time of 1000 ms after the epoch is already past, so the first
		// broadcast fires at once. After that it fires every 3,600,000 ms, which is one hour.
		// 每小时一次
		am.setRepeating(
				AlarmManager.RTC_WAKEUP,
				timeInMillis,AlarmManager.INTERVAL_HOUR,sender);
	}
}
