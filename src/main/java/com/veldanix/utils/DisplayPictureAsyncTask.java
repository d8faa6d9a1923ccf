/*
 * On a background thread, gets the picture for the URL passed to execute and scales it to the
 * given width and height. On the main thread, it shows the picture only if the ImageView's tag
 * still equals that URL.
 */
package com.veldanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * 后台下载图片（保存到用户照片目录）并按指定大小显示；
 * 只有 ImageView 的 tag 仍是该地址时才显示，避免复用的行显示错图
 */
public class DisplayPictureAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private Context ctx;
	private ImageView iv;
	private int width;
	private int height;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible on
	 * the main thread.
	 */
	private String url;

	public DisplayPictureAsyncTask(Context ctx, ImageView iv, int width, int height) {
		this.ctx = ctx;
		this.iv = iv;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		DownPictureState state = ImageUtil.savePicture(url, ctx);
		// Only status 0 is decoded from the saved file; every other status falls back to
		// requesting the bitmap directly.
		if (state.getStatus() == 0) {
			return ImageUtil.decodeBitmap(state.getFilePath(), width, height);
		}
		Bitmap bitmap = ImageUtil.requestPicture(url);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && url != null && url.equals(iv.getTag())) {
			iv.setImageBitmap(bitmap);
		}
	}
}
