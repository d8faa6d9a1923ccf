package com.veldanix.tachograph.baseVideoInfo;

/**
 * 网络状态标识
 */
public class NetWorkFlag {

	/**
	 * 远程
	 */
	public static final int remote = 1;
	/**
	 * 本地
	 */
	public static final int localtion = 2;
	/**
	 * 关闭网络
	 */
	public static final int closeNetWork = 3;
	/**
	 * 取消设置网络
	 */
	public static final int cancelSet = 4;

}
