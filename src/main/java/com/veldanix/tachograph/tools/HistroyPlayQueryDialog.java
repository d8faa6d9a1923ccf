/*
 * A modal dialog for picking the time range of a history-playback query, opened by
 * LocationActivity. The user either enters start and end times through SelectTimeDialog pickers
 * and confirms with OK, or taps a preset that covers the last 2 to 24 hours up to now. Both paths
 * send the range as two compact yyyyMMddHHmmss strings to ctx.baiduPlay.queryInfo and then close
 * the dialog. The activity's baiduPlay must exist before any query button is pressed.
 */
package com.veldanix.tachograph.tools;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldanix.base.LogMgr;
import com.veldanix.pojo.ScreenDisplay;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class HistroyPlayQueryDialog extends Dialog implements View.OnClickListener {
	private String TAG = "HistroyPopupWindowQuery";

	private TextView tv_ok, tv_close, tv_2hours, tv_4hours, tv_6hours, tv_8hours, tv_12hours, tv_24hours;

	/**
	 * The OK handler reads whatever text these views hold, so the text must be empty or match
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public TextView tv_startTime, tv_endTime;

	private LocationActivity ctx;

	public HistroyPlayQueryDialog(LocationActivity ctx) {
		super(ctx, R.style.common_dialog);
		// An exception thrown while inflating or sizing the dialog is caught here and not
		// rethrown, so the constructor still returns a dialog.
		try {
			this.ctx = ctx;
			initControl();
			initData();
		} catch (Exception e) {
		}
	}

	public void initControl() {
		// The view is inflated with no parent, so the layout's root size does not apply; the
		// window is sized explicitly below instead.
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_history_play_query, null, false);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_close = (TextView) view.findViewById(R.id.tv_close);
		tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
		tv_2hours = (TextView) view.findViewById(R.id.tv_2hours);
		tv_4hours = (TextView) view.findViewById(R.id.tv_4hours);
		tv_6hours = (TextView) view.findViewById(R.id.tv_6hours);
		tv_8hours = (TextView) view.findViewById(R.id.tv_8hours);
		tv_12hours = (TextView) view.findViewById(R.id.tv_12hours);
		tv_24hours = (TextView) view.findViewById(R.id.tv_24hours);

		tv_ok.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_2hours.setOnClickListener(this);
		tv_4hours.setOnClickListener(this);
		tv_6hours.setOnClickListener(this);
		tv_8hours.setOnClickListener(this);
		tv_12hours.setOnClickListener(this);
		tv_24hours.setOnClickListener(this);
		tv_close.setOnClickListener(this);

		// The content must be set before getWindow().setLayout, so that the size applies to the
		// inflated view.
		setContentView(view);

		GApplication app = (GApplication) ctx.getApplication();
		ScreenDisplay screen = app.getScreen();
		// The window takes 45% of the screen height and 80% of its width. On a 1080x1920 screen
		// that is 864 wide and 864 high.
		int height = (int) (screen.getHeidht() * 0.45);
		int width = (int) (screen.getWidth() * 0.8);
		getWindow().setLayout(width, height);
	}

	public void initData() {
		// Back or a tap outside closes the dialog without sending a query.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

	}

	@Override
	public void onClick(View v) {
		try {
			// The checks run in this order: start is empty, end is empty, either fails to parse (a
			// null Date), then start is not before end. Only the first failed check shows a toast,
			// and the dialog stays open.
			if (v.equals(tv_ok)) {
				String strStarttime = tv_startTime.getText().toString().trim();
				String strEndtime = tv_endTime.getText().toString().trim();
				if (strStarttime.equals("")) {
					CustomToast.showCustomToast(ctx, ctx.getString(R.string.select_start_time));
				} else if (strEndtime.equals("")) {
					CustomToast.showCustomToast(ctx, ctx.getString(R.string.select_end_time));
				} else {
					Date startTime = DateUtil.getDateByFormat(strStarttime, "yyyy-MM-dd HH:mm:ss");
					Date endTime = DateUtil.getDateByFormat(strEndtime, "yyyy-MM-dd HH:mm:ss");
					if (startTime == null) {
						CustomToast.showCustomToast(ctx, ctx.getString(R.string.select_right_time));
					} else if (endTime == null) {
						CustomToast.showCustomToast(ctx, ctx.getString(R.string.select_right_time));
					} else if (startTime.compareTo(endTime) >= 0) {
						CustomToast.showCustomToast(ctx, ctx.getString(R.string.end_Larger_than_start));
					} else {
						// The times are reformatted to 14 digits with no separators before they
						// are sent.
						ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
								DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
						// The dialog closes only after queryInfo returns. If it throws, the catch
						// below logs the error and the dialog stays open.
						this.dismiss();
					}
				}
			} else if (v.equals(tv_startTime)) {
				// Each tap builds a new picker bound to the view it will write into.
				SelectTimeDialog dialog = new SelectTimeDialog(ctx, tv_startTime);
				dialog.show();
			} else if (v.equals(tv_endTime)) {
				SelectTimeDialog dialog = new SelectTimeDialog(ctx, tv_endTime);
				dialog.show();
			} else if (v.equals(tv_2hours)) {
				// Preset buttons ignore the picked times. The end is the current moment, and the
				// start is shifted by -N on Calendar.HOUR_OF_DAY. For example, pressing the 4-hour
				// button at 15:30 asks for 11:30 to 15:30.
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -2);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_4hours)) {
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -4);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_6hours)) {
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -6);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_8hours)) {
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -8);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_12hours)) {
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -12);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_24hours)) {
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime, Calendar.HOUR_OF_DAY, -24);
				ctx.baiduPlay.queryInfo(DateUtil.getStringByFormat(startTime, "yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime, "yyyyMMddHHmmss"));
				this.dismiss();
			} else if (v.equals(tv_close)) {
				this.dismiss();
			}
		} catch (Exception ex) {
			// An exception from any branch ends up here and is only logged, so the click has no
			// further effect.
			LogMgr.ex("HistroyPlayQueryDialog", ex);
		}
	}
}
