package com.veldanix.tachograph.baseVideoInfo;

/**
 * 播放状态
 */
public class PlayStateFlag {

	/**
	 * 空闲状态
	 */
	public static final String IDLE = "IDLE";

	/**
	 * 播放状态
	 */
	public static final String PLAYING = "PLAYING";

	/**
	 * 准备状态
	 */
	public static final String PREPARING = "PREPARING";

	/**
	 * 停止状态
	 */
	public static final String STOPPED = "STOPPED";
}
