/*
 * Reads the default display's width and height once, in the constructor, through the context's
 * WindowManager. The getters return those cached values, so later size changes are not reflected
 * unless a new instance is built.
 */
package com.veldanix.pojo;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenDisplay {

	private int width;
	private int heidht;

	public ScreenDisplay(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.width = display.getWidth();
		this.heidht = display.getHeight();
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeidht() {
		return heidht;
	}
}
