/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS between start and stop, and turns the
 * reason extra into listener calls. The registered flag makes repeated start or stop calls do
 * nothing.
 */
package com.veldanix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the Home key (reason "homekey") and its long press or the recent-apps key
 * (reason "recentapps") while started.
 */
public class HomeListener {

	public interface OnHomeBtnPressLitener {
		void onHomeBtnPress();

		void onHomeBtnLongPress();
	}

	private Context ctx;
	private OnHomeBtnPressLitener listener;
	private boolean registered;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				// The listener must be set before start; a matching broadcast with no listener set
				// throws NullPointerException.
				listener.onHomeBtnPress();
			} else if ("recentapps".equals(reason)) {
				listener.onHomeBtnLongPress();
			}
		}
	};

	public HomeListener(Context ctx) {
		this.ctx = ctx;
	}

	public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
		this.listener = listener;
	}

	public void start() {
		if (!registered) {
			ctx.registerReceiver(receiver, new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			registered = true;
		}
	}

	public void stop() {
		if (registered) {
			// unregisterReceiver throws for a receiver that is not registered, and the flag keeps
			// that from happening.
			ctx.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
