/*
 * Runs a job on a worker thread, either once or repeatedly with a pause, and hands each result to
 * a callback on the thread that built it. start sets the running flag before the worker begins,
 * and interrupt clears it. The loop therefore stops at its next check, or as soon as its sleep is
 * interrupted.
 */
package com.veldanix.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CBaseThread extends Thread {
	private static final String mothodName = "CBaseThread"; // 类名
	private volatile boolean isRunning;// 是否运行标志
	@SuppressWarnings("unused")
	private int threadSleepTime = 100;// 线程休眠时间
	@SuppressWarnings("unused")
	private String strThreadName = "";// 线程名称
	private IRunThread iRunThread;// threadMethod interface
	private IThreadResult iResult;// thread interface
	private Object obj = null;

	/**
	 * 构造函数
	 * 
	 * @param irunThread
	 *            线程中执行的方法
	 * @param iResult
	 *            结果回调
	 * @param threadSleepTime
	 *            休眠时间,<=0 标识不循环
	 * @param threadName
	 *            线程名称
	 */
	public CBaseThread(IRunThread irunThread, IThreadResult iResult,
			int threadSleepTime, String threadName) {
		this.isRunning = false;
		this.iRunThread = irunThread;
		this.threadSleepTime = threadSleepTime;
		this.strThreadName = threadName;
		this.iResult = iResult;
	}

	/**
	 * 返回当前线程状态
	 * 
	 * @return boolean 结果true 执行，false 非执行
	 */
	public boolean IsRunning() {
		return isRunning;
	}

	/**
	 * 线程处理函数
	 */
	@Override
	public void run() {
		// 开启
		try {
			// Each pass calls RunMethod on the worker and posts its result; a sleep time of zero
			// or less makes this a single run.
			while (!isInterrupted() && isRunning) {
				obj = iRunThread.RunMethod();
				Message message = myHandler.obtainMessage(0, obj);
				message.sendToTarget();
				if (threadSleepTime <= 0) {
					isRunning = false;
					break;
				} else {
					sleep(threadSleepTime);
				}
			}
		} catch (Exception e) {
			Log.d("", "");
		}
		isRunning = false;
	}

	/**
	 * 重写start();
	 */
	@Override
	public void start() {
		// The flag is set before super.start so the loop condition is already true when run
		// begins; otherwise the worker would exit at once.
		isRunning = true;
		super.setName(strThreadName);
		super.start();
	}

	/**
	 * 重写interrupt();
	 */
	@Override
	public void interrupt() {
		isRunning = false;
		super.interrupt();
	}

	/**
	 * Handler 处理
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iResult.handleResult(msg.obj);
		}
	};
}
