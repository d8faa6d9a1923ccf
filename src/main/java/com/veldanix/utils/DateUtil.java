/*
 * Thin wrappers over SimpleDateFormat and Calendar. Each call builds its own formatter or
 * calendar, so the methods share no state between threads.
 */
package com.veldanix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换
 */
public class DateUtil {

	/** 解析失败时返回 null */
	public static Date getDateByFormat(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getStringByFormat(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/** 在 calendarField 上加 amount */
	public static Date getDateByOffset(Date d, int calendarField, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar.add carries into larger fields: adding 2 to HOUR_OF_DAY at 23:00 gives 01:00 on
		// the following day.
		c.add(calendarField, amount);
		return c.getTime();
	}
}
