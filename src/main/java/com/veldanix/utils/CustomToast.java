/*
 * Shows a short toast using the custom_toast layout with the given text, and it does so on the
 * main thread whichever thread calls it. The static toast holds the last one shown, so each call
 * cancels it first.
 */
package com.veldanix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.tachograph.R;

/**
 * 自定义布局的提示，只保留一个实例，可在任意线程调用
 */
public class CustomToast {

	private static Toast toast;

	public static void showCustomToast(Context ctx, final String text) {
		// The application context outlives the calling activity, so the queued toast does not hold
		// on to that activity.
		final Context appCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				View view = LayoutInflater.from(appCtx).inflate(R.layout.custom_toast, null);
				((TextView) view.findViewById(R.id.tv_info)).setText(text);
				toast = Toast.makeText(appCtx, text, Toast.LENGTH_SHORT);
				toast.setView(view);
				toast.show();
			}
		};
		// On the main thread the toast shows at once. From any other thread it is posted to the
		// main looper, where toasts and inflation must run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
