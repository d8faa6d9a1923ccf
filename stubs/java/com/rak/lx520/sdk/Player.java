// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: instead of its H.264 stream the Player fetches JPEG frames from
// the camera's HTTP interface (stubs/java/device/CameraServer, GET /snapshot.jpg?pipe=0|1 on port 80).
package com.rak.lx520.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * Plays a module's stream into a DisplayView. play, stop and the listeners run on the main thread;
 * frames are fetched on a background thread about five times a second.
 */
public class Player {

	public interface OnTimeoutListener {
		void onTimeout();
	}

	public interface OnRecordStateChangedListener {
		void onStateChanged(boolean isRecording);
	}

	public interface OnStateChangedListener {
		void onStateChanged(Enums.State state);
	}

	public interface OnVideoReceivedListener {
		void onReceived();
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(int w, int h);

		void onVideoScaledSizeChanged(int w, int h);
	}

	private static final int FRAME_MS = 200;
	private final Module module;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Enums.State state = Enums.State.IDLE;
	private volatile Enums.Pipe pipe = Enums.Pipe.H264_SECONDARY;
	/** Raised by play and stop, so the stream thread of an earlier play ends. */
	private volatile int session;
	private volatile int timeout = 10000;
	private volatile byte[] frame;
	private OutputStream record;
	private int width;
	private DisplayView displayView;
	private OnTimeoutListener timeoutListener;
	private OnRecordStateChangedListener recordListener;
	private OnStateChangedListener stateListener;
	private OnVideoReceivedListener videoListener;
	private OnVideoSizeChangedListener sizeListener;

	Player(Module module) {
		this.module = module;
	}

	/** Starts the stream; PLAYING follows when the camera answers, else STOPPED and onTimeout after the timeout. */
	public boolean play(Enums.Pipe pipe, Enums.Transport transport) {
		this.pipe = pipe;
		final int id = ++session;
		setState(Enums.State.PREPARING);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				stream(id);
			}
		}, "rak-player");
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	private void stream(final int id) {
		long last = System.currentTimeMillis();
		while (id == session) {
			byte[] jpeg = fetchFrame();
			if (jpeg != null) {
				last = System.currentTimeMillis();
				frame = jpeg;
				synchronized (this) {
					try {
						if (record != null)
							record.write(jpeg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (id == session)
							showFrame(bitmap);
					}
				});
			} else if (System.currentTimeMillis() - last >= timeout) {
				main.post(new Runnable() {
					@Override
					public void run() {
						if (id != session)
							return;
						session++;
						endRecord();
						setState(Enums.State.STOPPED);
						if (timeoutListener != null)
							timeoutListener.onTimeout();
					}
				});
				return;
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void showFrame(Bitmap bitmap) {
		if (state != Enums.State.PLAYING)
			setState(Enums.State.PLAYING);
		if (bitmap == null)
			return;
		if (bitmap.getWidth() != width) {
			width = bitmap.getWidth();
			if (sizeListener != null) {
				sizeListener.onVideoSizeChanged(bitmap.getWidth(), bitmap.getHeight());
				sizeListener.onVideoScaledSizeChanged(bitmap.getWidth(), bitmap.getHeight());
			}
		}
		if (displayView != null)
			displayView.setBackground(new BitmapDrawable(displayView.getResources(), bitmap));
		if (videoListener != null)
			videoListener.onReceived();
	}

	/** GETs one JPEG frame of the current pipe from the camera; null when it does not answer. */
	private byte[] fetchFrame() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL("http://" + module.ip + "/snapshot.jpg?pipe="
					+ pipe.ordinal()).openConnection();
			int wait = Math.min(timeout, 3000);
			conn.setConnectTimeout(wait);
			conn.setReadTimeout(wait);
			if (module.username != null)
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(module.username + ":" + module.password).getBytes("UTF-8")));
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void setState(Enums.State state) {
		this.state = state;
		if (stateListener != null)
			stateListener.onStateChanged(state);
	}

	public void stop() {
		session++;
		endRecord();
		setState(Enums.State.STOPPED);
	}

	public Enums.State getState() {
		return state;
	}

	/** Switches the stream; only while playing. */
	public void changePipe(Enums.Pipe pipe) {
		if (state != Enums.State.PLAYING)
			throw new IllegalStateException("not playing: " + state);
		this.pipe = pipe;
	}

	/** The current frame, or null when not playing. */
	public Bitmap takePhoto() {
		byte[] jpeg = frame;
		if (state != Enums.State.PLAYING || jpeg == null)
			return null;
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** Records the frames received from now on to {@code dir/name.mp4}. */
	public synchronized boolean beginRecord(String dir, String name) {
		if (state != Enums.State.PLAYING || record != null)
			return false;
		try {
			new File(dir).mkdirs();
			record = new FileOutputStream(new File(dir, name + ".mp4"));
			if (frame != null)
				record.write(frame);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (recordListener != null)
			recordListener.onStateChanged(true);
		return true;
	}

	public synchronized void endRecord() {
		if (record == null)
			return;
		try {
			record.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		record = null;
		if (recordListener != null)
			recordListener.onStateChanged(false);
	}

	public synchronized boolean isRecording() {
		return record != null;
	}

	public void setTimeout(int ms) {
		timeout = ms;
	}

	public void setOnTimeoutListener(OnTimeoutListener listener) {
		timeoutListener = listener;
	}

	public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
		recordListener = listener;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		stateListener = listener;
	}

	public void setOnVideoReceivedListener(OnVideoReceivedListener listener) {
		videoListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		sizeListener = listener;
	}

	/** The stand-in has no audio. */
	public void setAudioOutput(boolean on) {
	}

	public void setDisplayView(DisplayView view) {
		displayView = view;
	}
}
