/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) BitmapLoadCallBack, written from this app's callers.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/** Receives the result of BitmapUtils.display on the main thread. */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

	/** The failed drawable is the configured failed image, or null if none. */
	public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);

	/** Shows the bitmap: the image of an ImageView, else the view's background. */
	public void setBitmap(T container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	/** Shows the drawable: the image of an ImageView, else the view's background. */
	public void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}
}
