/*
 * Dialog with five number pickers that lets the user choose a date and time, starting from the
 * current moment, and writes the choice into a TextView the caller supplies. The constructor fills
 * the pickers through initData, then attaches year and month listeners that resize the day range
 * with computeDays. OK formats the values as yyyy-MM-dd HH:mm:00 into that TextView and dismisses;
 * cancel only dismisses.
 */
package com.veldanix.tachograph.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.veldanix.pojo.ScreenDisplay;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.R;
import com.veldanix.view.CustomNumberPicker;

import java.util.Calendar;

/**
 * 选择查询日期的对话框
 * 
 */

public class SelectTimeDialog extends Dialog implements View.OnClickListener {
	private Button btn_ok, btn_cancel;
	private CustomNumberPicker np_year, np_month, np_date, np_hours, np_minute;
	private TextView tv_info;

	public SelectTimeDialog(Context ctx, TextView tv_info) {
		super(ctx, R.style.common_dialog);
		// Back or a touch outside also closes the dialog without writing a value.
		dialogProperty();
		this.tv_info = tv_info;
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_select_time, null, false);
		this.np_year = (CustomNumberPicker) view.findViewById(R.id.np_year);
		this.np_month = (CustomNumberPicker) view.findViewById(R.id.np_month);
		this.np_date = (CustomNumberPicker) view.findViewById(R.id.np_date);
		this.np_hours = (CustomNumberPicker) view.findViewById(R.id.np_hours);
		this.np_minute = (CustomNumberPicker) view.findViewById(R.id.np_minute);
		initData();

		this.np_year
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						// Only the day picker's upper bound changes; day 1 just gives computeDays
						// a valid date. For example, moving from 2023 to 2024 with month 2
						// selected raises the limit from 28 to 29.
						int month = np_month.getValue();
						int date = 1;
						int maxdays = computeDays(newVal, month, date);
						np_date.setMaxValue(maxdays);
					}
				});
		this.np_month
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						int year = np_year.getValue();
						int date = 1;
						int maxdays = computeDays(year, newVal, date);
						np_date.setMaxValue(maxdays);
					}
				});
		this.btn_ok = (Button) view.findViewById(R.id.btn_ok);
		this.btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		this.btn_ok.setOnClickListener(this);
		this.btn_cancel.setOnClickListener(this);
		setContentView(view);
		setLayout(ctx);
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added to match the 1–12 picker.
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Years are limited to 2000–2999.
		np_year.setMaxValue(2999);
		np_year.setMinValue(2000);
		np_year.setValue(year);

		np_month.setMaxValue(12);
		np_month.setMinValue(1);
		np_month.setValue(month);

		// The day range is sized for the current month before today's date is set into it.
		int maxdays = computeDays(year, month, 1);
		np_date.setMaxValue(maxdays);
		np_date.setMinValue(1);
		np_date.setValue(date);

		np_hours.setMaxValue(23);
		np_hours.setMinValue(0);
		np_hours.setValue(hours);

		np_minute.setMaxValue(59);
		np_minute.setMinValue(0);
		np_minute.setValue(minute);
	}

	/**
	 * Gives the number of days in a month by turning the 1-based month back into Calendar's
	 * 0-based form. For example, (2024, 2, 1) sets February 2024 and returns 29.
	 */
	private int computeDays(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Sizes the window to 80% of the screen width and 45% of its height, truncated by the int
	 * cast. For example, 1080×1920 gives 864×864.
	 */
	protected void setLayout(Context ctx) {
		GApplication app = (GApplication) ctx.getApplicationContext();
		ScreenDisplay screen = app.getScreen();
		int height = (int) (screen.getHeidht() * 0.45);
		int width = (int) (screen.getWidth() * 0.8);
		getWindow().setLayout(width, height);
	}

	private void dialogProperty() {
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Each value below 10 gets a leading zero, so 2024, month 3, day 5 at 9:07 becomes
		// "2024-03-05 09:07:00". Seconds are always 00.
		if (v.equals(btn_ok)) {
			int month = np_month.getValue();
			String strMonth = month + "";
			if (month < 10)
				strMonth = "0" + strMonth;
			int date = np_date.getValue();
			String strDate = date + "";
			if (date < 10)
				strDate = "0" + strDate;
			int hours = np_hours.getValue();
			String strHours = hours + "";
			if (hours < 10)
				strHours = "0" + strHours;
			int minute = np_minute.getValue();
			String strMinute = minute + "";
			if (minute < 10)
				strMinute = "0" + strMinute;
			String strdate = np_year.getValue() + "-" + strMonth + "-"
					+ strDate;
			String strTime = strHours + ":" + strMinute + ":00";
			tv_info.setText(strdate + " " + strTime);
			dismiss();
		} else if (v.equals(btn_cancel)) {
			dismiss();
		}
	}
}
