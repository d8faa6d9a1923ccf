/*
 * Declares callbacks for changing the title bar's left and right buttons.
 */
package com.veldanix.tachograph;

/**
 * 用于修改标题
 *
 */
public interface IChangeHeader {
	public void btnLeftChange() ;
	public void btnLeft();
	public void btnRightChange();
}
