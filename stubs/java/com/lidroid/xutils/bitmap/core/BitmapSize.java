/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) BitmapSize, written from this app's callers.
 */
package com.lidroid.xutils.bitmap.core;

/** A width and height in pixels. */
public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** This size divided by the given factor. */
	public BitmapSize scaleDown(int factor) {
		return new BitmapSize(width / factor, height / factor);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
