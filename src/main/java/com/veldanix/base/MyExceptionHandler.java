package com.veldanix.base;

import android.content.Context;

/**
 * Writes an uncaught exception to the log file, then hands it to the handler that was the default
 * before this one.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MyExceptionHandler instance;
	private final Thread.UncaughtExceptionHandler previous;

	private MyExceptionHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized MyExceptionHandler getInstance(Context ctx) {
		if (instance == null) {
			instance = new MyExceptionHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			LogMgr.ex("MyExceptionHandler", ex);
		} finally {
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}
}
