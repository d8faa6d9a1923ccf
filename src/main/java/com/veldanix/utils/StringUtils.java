/*
 * String helpers for emptiness checks, taking a file name or a millisecond timestamp out of a
 * path, formatting times in several patterns, and reading tip strings from resources.
 * getTimeFormat(String) chains getTime and getTimeFormat(long), so a millisecond-named file such
 * as ImageUtil's .png files maps back to a readable time. Each formatter builds a new
 * SimpleDateFormat per call, so no formatter state is shared.
 */
package com.veldanix.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.navisdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	public static boolean isNotEmpty(String str){
		return (null!=str) && !"".equals(str);
	}

	/**
	 * 通过路径字符串获取文件名称 例如：/sd/download/test.txt ,则方法返回test.txt
	 * 
	 * @param strPath
	 * @return
	 */
	public static String getFileName(String strPath) {
		if (null == strPath) {
			return null;
		}

		// lastIndexOf gives -1 when there is no slash, so startIndex is 0 and the whole string is
		// returned. A trailing slash gives an empty string.
		int startIndex = strPath.lastIndexOf("/") + 1;
		return strPath.substring(startIndex,
				strPath.length());
	}

	/**
	 * 获取文件名称里面的时间 如：12343325.txt 返回 12343325
	 * 
	 * @param fileName
	 * @return
	 */
	public static long getTime(String fileName) {
		if (null == fileName || fileName.equals("")) {
			return 0;
		}
		long time = 0;
		// Drops the last four characters, assuming an extension like .png: "12343325.txt" becomes
		// "12343325". A name shorter than four characters makes substring throw before the try, so
		// the exception reaches the caller.
		fileName = fileName.substring(0, fileName.length() - 4);
		try {
			// A non-numeric remainder is logged and 0 is returned, which formats as the epoch.
			time = Long.valueOf(fileName);
		} catch (Exception ex) {
			Log.e("StringUtils", String.valueOf(ex.getMessage()));
		}
		return time;
	}

	/**
	 * 将字符串的毫秒转换为字符串时间
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getTimeFormat(String fileName) {
		return getTimeFormat(getTime(fileName));
	}

	/**
	 * 将long的毫秒转换为字符串时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeFormat(long time) {
		Date date = new Date(time);
		// Formats in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 将long时间转换成 yyyyMMddHHmmss
	 * @param time
	 * @return
	 */
	public static String getTimeFormat2(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}
	
	public static String getTimeFormat3(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return sdf.format(date);
	}	
	/**
	 * 计算机形式的时间字符串
	 * 
	 * @param time
	 *            毫秒时间
	 * @return
	 */
	public static String getComputerTime(long time) {
		// Example: 90061000 ms is 1 day and 3661 s, giving 01:01:01. Days are computed but left
		// out of the output.
		long d = time / 24 / 60 / 60 / 1000;
		long h = time / 60 / 60 / 1000 - 24 * d;
		long m = time / 60 / 1000 - 24 * d * 60 - 60 * h;
		long s = time / 1000 - 24 * d * 3600 - 3600 * h - 60 * m;

		String strHour = h + "";
		if (h < 10) {
			strHour = "0" + h;
		}

		String strMin = m + "";
		if (m < 10) {
			strMin = "0" + m;
		}

		String strSec = s + "";
		if (s < 10) {
			strSec = "0" + s;
		}
		return strHour + ":" + strMin + ":" + strSec;
	}

	/**
	 * 获取引导用户打开GPS引导提示信息
	 * @param ctx
	 * @return
	 */
	public static String getTipInfo(Context ctx) {
		return ctx.getResources().getString(R.string.nsdk_string_rg_open_gps);
	}

	public static String getTipInfo(Context ctx, int id) {
		return ctx.getResources().getString(id);
	}
	
	/**
	 * 时间转换
	 * 
	 * @param time
	 * @return
	 */
	public static String getStringTime(String time) {

		final String strEmpty = "";
		if (null == time) {
			return strEmpty;
		}
		String strTime = strEmpty;
		try {
			// Null gives "", and an unparseable string is logged and also gives "".
			long longTime = Long.valueOf(time);
			strTime = StringUtils.getTimeFormat(longTime);
		} catch (Exception ex) {
			Log.e("StringUtils", String.valueOf(ex.getMessage()));
		}
		return strTime;
	}
	
	/**
	 * 时间转换
	 * 
	 * @param time
	 * @return
	 * @throws Exception 
	 */
	public static String changeTime(String time) throws Exception{
		String strtime="";
		// Null or empty input gives "". Input not in yyyyMMddHHmmss form makes parse throw
		// ParseException to the caller.
		if(time==null || "".equals(time))
			return strtime;
		SimpleDateFormat formats=new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat formatl=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=formats.parse(time);
		strtime = formatl.format(date);
		return strtime;
	}
	/**
	 * Returns the length of the first run of digits, or -1 if there is none. For example,
	 * "ab123c45" gives 3.
	 */
	public static int getNumberEndIndex(String strInfo){
		int digitCount = -1;
        Pattern p = Pattern.compile("(\\d+)");   
        Matcher m = p.matcher(strInfo); 
        if(m.find()){
        	digitCount = m.group(1).length();
        }   
        return  digitCount;
	}
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

}
