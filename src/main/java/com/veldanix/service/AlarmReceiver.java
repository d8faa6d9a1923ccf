/*
 * Handles the hourly alarm broadcast. For the business action only, it builds a fresh BackService
 * and runs one polling pass.
 */
package com.veldanix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	private String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Exceptions from the check or from the polling pass are swallowed here, so a failed pass
		// ends silently.
		try {
			if (intent != null && intent.getAction() != null) {
				if ("com.veldanix.service.business".equals(intent.getAction())) {
					BackService service = new BackService(ctx);
					service.sendCommand();
				}
			}

		} catch (Exception e) {
		}
	}

}
