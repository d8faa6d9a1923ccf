/*
 * Callbacks that Header calls when the left, right and title views are tapped.
 */
package com.veldanix.tachograph;

/**
 * 用于相应标题事件
 */
public interface IHeader {
	public void btnLeft();
	public void btnRight();
	public void middenEvent();
}
