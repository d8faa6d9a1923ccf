/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) DefaultBitmapLoadCallBack, written from this app's
 * callers.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Shows the loaded bitmap, or the failed image. */
public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap) {
		setBitmap(container, bitmap);
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
		if (failedDrawable != null) {
			setDrawable(container, failedDrawable);
		}
	}
}
