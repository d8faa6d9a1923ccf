/*
 * Static logging helper that mirrors each message to Logcat when logPrintf is set and appends it
 * to a dated text file on external storage when logSave is set. The level methods and the ex
 * overloads all pass through setLog, which swallows write failures, into writeLog. writeLog is
 * synchronized on the class, as delFile is, which also serializes use of the shared
 * SimpleDateFormat instances. The log file is resolved on the first write and reused for the life
 * of the process, so records keep going to the file named after that first day.
 */
package com.veldanix.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日志操作的类，支持写入SD卡和在LOGCAT中打印
 * 
 */
public class LogMgr {

	private static final String TAG = "Runo";
	/**
	 * 内存卡中文件对象
	 */
	private static File file = null;
	/**
	 * 如果为真，则保存日志（写入SD卡），否则不保存 true(保存) false(不保存)
	 */
	public static boolean logSave = true;

	/**
	 * 如果为真，则打印日志（在LOGCAT中展现），否则不打印 true(打印) false(不打印)
	 */
	public static boolean logPrintf = true;

	/** 日志详细时间格式 */
	private static SimpleDateFormat logSDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	/** 日志结尾文件时间格式 */
	private static SimpleDateFormat logFileDate = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * 显示当前日志 {Debug 模式}
	 * 
	 */
	public static void showLog(String Message) {
		// Always logs under the tag "DEBUG", whatever the caller's context.
		LogMgr.debug("DEBUG", Message);
	}

	/**
	 * 记录debug标记日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 *            日志消息
	 */
	public static void debug(String tag, String msg) {
		// 如果在LogCat中打印
		if (logPrintf) {
			Log.d(tag, msg);
		}

		// 信息保存在SD卡
		setLog("DEBUG", tag, msg);

	}

	/**
	 * 记录info标记日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 *            日志消息
	 */
	public static void info(String tag, String msg) {
		if (logPrintf) {
			Log.i(tag, msg);
		}

		// 信息保存在SD卡
		setLog("INFO", tag, msg);
	}

	/**
	 * 记录warn标记日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 *            日志消息
	 */
	public static void warn(String tag, String msg) {
		if (logPrintf) {
			Log.w(tag, msg);
		}

		// 信息保存在SD卡
		setLog("WARN", tag, msg);
	}

	/**
	 * 记录error标记日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param msg
	 *            日志消息
	 */
	public static void error(String tag, String msg) {
		if (logPrintf) {
			Log.e(tag, msg);
		}

		// 信息保存在SD卡
		setLog("ERROR", tag, msg);
	}

	/**
	 * 记录异常信息日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param ex
	 *            异常
	 */
	public static void ex(String tag, Exception ex) {
		// Java picks this overload for any Exception; other Throwables go to the Throwable
		// overload.
		String exString = getStackElement(ex);
		errorInfo(tag, exString);
	}

	/**
	 * private 函数，打印记录异常信息日志
	 * 
	 * @param tag
	 * @param exString
	 */
	private static void errorInfo(String tag, String exString) {
		// Unlike debug, info, warn and error, this prints to Logcat even when logPrintf is false.
		Log.e(tag, exString);

		setLog("ERROR", tag, exString);
	}

	/**
	 * 记录异常信息日志.
	 * 
	 * @param tag
	 *            日志标记
	 * @param ex
	 *            异常
	 */
	public static void ex(String tag, Throwable ex) {
		String exString = getStackElement(ex);
		errorInfo(tag, exString);
	}

	/**
	 * private 函数，保存日志
	 * 
	 * @param level
	 * @param tag
	 * @param msg
	 */
	private static void setLog(String level, String tag, String msg) {
		// Also catches the IOException that writeLog's close can throw; the message is printed to
		// stdout only when logPrintf is set.
		try {
			// 保存
			if (logSave) {
				// 写在LOG文件中
				writeLog(level, tag, msg);
			}
		} catch (Exception ex) {
			if (logPrintf)
				System.out.println(ex.getMessage());
		}
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws Exception
	 */
	private static File creatSDFile(String path, String fileName)
			throws Exception {
		// path is joined to fileName with no separator, so it must end with "/".
		File file = new File(path + fileName);
		if (!file.exists()) {
			// mkdirs returns false when the directory already exists, and then no file is created
			// here; the FileOutputStream in writeLog creates it when it is opened.
			boolean isCreate = file.getParentFile().mkdirs();
			if (isCreate) {
				file.createNewFile();
			}
		}
		return file;
	}

	/**
	 * 写Log到LogInfo..log文件中
	 * 
	 * @param level
	 * @param tag
	 * @param msg
	 */
	private static synchronized void writeLog(String level, String tag, String msg)
			throws IOException {

		// 如果保存到SD卡
		if (logSave) {
			// Each record is a line break, the timestamp, then level, tag and msg lines, each
			// ending in " \r\n".
			String strChangeChar = " \r\n";
			String strTagT = "";
			FileOutputStream output = null;
			try {

				Calendar nowTime = Calendar.getInstance();

				// Once set, file is never reset, so a process running past midnight keeps writing
				// to the earlier day's file.
				if (file == null) {
					// 确保是写同一个文件，从而不用每次写都要重新创建一个文件
					// 生成LOG文件
					String SDPATH = Environment.getExternalStorageDirectory()
							+ "/Runo/LogInfo/";

					// The name is the date followed directly by "log.txt", with no separator
					// between them.
					file = creatSDFile(SDPATH, logFileDate.format(nowTime
							.getTime()) + "log.txt");
				}

				// A fresh Calendar is read here, so the timestamp can differ slightly from
				// nowTime.
				strTagT = logSDF.format(Calendar.getInstance().getTime());
				strTagT = strChangeChar
						+ strTagT
						+ (" start level----------> " + level + strChangeChar)
						+ (" start tag------------> " + tag + strChangeChar)
						+ (" start msg------------> " + msg + strChangeChar);
				// Encoded as GBK, so anything reading the file must decode it with the same
				// charset.
				byte[] bytes = (strTagT).getBytes("GBK");

				// Opened in append mode and closed after each record, so nothing stays open
				// between calls.
				output = new FileOutputStream(file, true);
				output.write(bytes);
				output.flush();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (output != null)
					output.close();
			}

		}
	}

	/**
	 * 删除指定日期的log日志文件
	 * 
	 * @param beforeCalendar
	 *            指定日期
	 */
	public static synchronized void delFile(Calendar beforeCalendar) {
		// Builds the file name the same way writeLog does, so the Calendar selects the file for
		// that day.
		String needDelFieDate = logFileDate.format(beforeCalendar.getTime());

		try {
			String SDPATH = Environment.getExternalStorageDirectory()
					+ "/Runo/LogInfo/";

			// creatSDFile is used only to build the File; if it creates an empty one, the exists
			// check below deletes it right away.
			File file = creatSDFile(SDPATH, needDelFieDate + "log.txt");

			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把错误堆栈信息转换成字符
	 * 
	 * @param ex
	 * @return
	 */
	private static String getStackElement(Exception ex) {
		// Returns "" if printing the trace fails, whereas the Throwable overload below returns
		// null in that case.
		String strStack = "";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			strStack = sw.toString();
		} catch (Exception ex2) {

			ex2.printStackTrace();

		}

		return strStack;
	}

	/**
	 * 把错误堆栈信息转换成字符
	 * 
	 * @param ex
	 * @return
	 */
	private static String getStackElement(Throwable ex) {
		String strStack = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			strStack = sw.toString();
		} catch (Exception ex2) {

			ex2.printStackTrace();

		}

		return strStack;
	}

}
