// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: stubs/java/device/CameraServer stands in for its HTTP interface.
package com.rak.lx520.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds camera modules. Instead of the SDK's LAN discovery it probes each address of the system
 * property {@code rak.hosts} (comma list, default 127.0.0.1) on the camera's HTTP port 80 and
 * reports those that answer, named {@code <device id>.rakwireless.com}.
 */
public class Scanner {

	public interface OnScanOverListener {
		void onResult(Map<InetAddress, String> hosts, InetAddress self);
	}

	private static final int PROBE_TIMEOUT = 1500;
	private OnScanOverListener listener;

	public Scanner(Context context) {
	}

	public void setOnScanOverListener(OnScanOverListener listener) {
		this.listener = listener;
	}

	/** Scans off the main thread and reports once on the main thread (self is not determined: null). */
	public void scanAll() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<InetAddress, String> found = new LinkedHashMap<InetAddress, String>();
				for (String host : System.getProperty("rak.hosts", "127.0.0.1").split(",")) {
					try {
						String id = probe(host.trim());
						if (id.length() > 0)
							found.put(InetAddress.getByName(host.trim()), id + ".rakwireless.com");
					} catch (Exception e) {
						// no camera at this address
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null)
							listener.onResult(found, null);
					}
				});
			}
		}, "rak-scanner");
		thread.setDaemon(true);
		thread.start();
	}

	/** Asks the camera at host for its device id. */
	private static String probe(String host) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host
				+ "/param.cgi?action=list&group=device").openConnection();
		try {
			conn.setConnectTimeout(PROBE_TIMEOUT);
			conn.setReadTimeout(PROBE_TIMEOUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			return new JSONObject(out.toString("UTF-8")).optString("device_id");
		} finally {
			conn.disconnect();
		}
	}
}
