/*
 * Integer mode codes, compared against the activity's controlType, that pick what the Baidu map
 * shows.
 */
package com.veldanix.tachograph.tools;

/*
 * 百度地图的控制标识符
 */
public class ControlBaiduType {

	public static final int car = 1; // 1> 显示车的运动位置图标
	public static final int mobile = 2;// 2> 显示手机的位置图标
	public static final int carHistroy = 3;// 3> 显示车的历史位置
	public static final int homeKey = 4;// 4> 点击home主页跳回当前定位位置
}
