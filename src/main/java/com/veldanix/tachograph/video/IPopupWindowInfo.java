/*
 * Callbacks that PopupWindowInfo runs for its cancel and delete buttons.
 */
package com.veldanix.tachograph.video;

/**
 * 类说明:PoupWindow接口类
 */
public interface IPopupWindowInfo {

	public void eventInfo1();

	public void eventInfo2();

}
