/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) BitmapUtils, written from this app's callers.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Loads pictures from a file path or an http(s) URL on a small background pool, scaled down to
 * fit the configured maximum size, and shows them on the main thread: into an ImageView, or as
 * the background of other views. Only the latest request of a view is shown.
 */
public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BitmapUtils");
					t.setDaemon(true);
					return t;
				}
			});
	/** The latest request of each view. */
	private static final Map<View, Object> REQUESTS = new WeakHashMap<View, Object>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;

	public BitmapUtils(Context context) {
		this.context = context;
		maxSize = BitmapCommonUtils.getScreenSize(context);
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
		maxSize = size;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	/** Shows the loading image, then the loaded bitmap or the failed image through the callback. */
	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		if (loadingImage != 0) {
			callBack.setDrawable(container, context.getDrawable(loadingImage));
		}
		final Object request = new Object();
		synchronized (REQUESTS) {
			REQUESTS.put(container, request);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					b = load(uri);
				} catch (Exception e) {
					Log.w("BitmapUtils", "cannot load " + uri, e);
				}
				final Bitmap bitmap = b;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (REQUESTS) {
							if (REQUESTS.get(container) != request) {
								return;
							}
							REQUESTS.remove(container);
						}
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap);
						} else {
							callBack.onLoadFailed(container, uri,
									failedImage == 0 ? null : context.getDrawable(failedImage));
						}
					}
				});
			}
		});
	}

	/** The decoded picture, or null if there is none or it cannot be decoded. */
	private Bitmap load(String uri) throws Exception {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		byte[] data;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				data = read(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} else {
			data = read(new FileInputStream(uri));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
			while (options.outWidth / sample > maxSize.getWidth()
					|| options.outHeight / sample > maxSize.getHeight()) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
