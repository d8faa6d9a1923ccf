// Stand-in for the dash cam's HTTP interface (param.cgi, /link/ recordings, ctrlServerConfig.ncgi),
// written from this app's callers; the device itself is not rebuilt. Plain JDK, no Android.
// It also serves the frames the RAK SDK stand-in's Player shows (snapshot.jpg) and the device id
// its Scanner probes for (param.cgi?action=list&group=device).
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The camera: two folders of small recordings it makes at start, its Wi-Fi key and clock.
 * Requests need Basic auth with the app's credentials admin/admin, except the device-id probe.
 */
public class CameraServer implements HttpHandler {

	/**
	 * Serves fixed, made-up content through the JDK's built-in HTTP server instead of a real
	 * camera. The recordings are byte patterns generated in the constructor, not video the camera
	 * has shot, and each snapshot is a drawn solid-colour frame with a moving white bar rather
	 * than a camera image. A Wi-Fi key or clock written by the app is only kept in memory. The key
	 * is read back through param.cgi, and the clock only through getClock.
	 */
	private static final String DEVICE_ID = "lx520";
	private final HttpServer server;
	private final ExecutorService pool;
	/** folder → (file name → bytes) */
	private final Map<String, Map<String, byte[]>> recordings = new LinkedHashMap<String, Map<String, byte[]>>();
	private final AtomicInteger frames = new AtomicInteger();
	private volatile String wifiKey = "12345678";
	private volatile String clock;

	private CameraServer(HttpServer server) {
		this.server = server;
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "camera-http");
			t.setDaemon(true);
			return t;
		});
		String[][] files = { { "normal", "REC_20240105_083000.mp4", "REC_20240105_091500.mp4", "REC_20240105_174512.mp4" },
				{ "event", "REC_20240106_120003.mp4", "REC_20240107_064130.mp4" } };
		for (String[] folder : files) {
			Map<String, byte[]> names = new LinkedHashMap<String, byte[]>();
			for (int i = 1; i < folder.length; i++) {
				byte[] data = new byte[1024 * (2 + 3 * i)];
				for (int j = 0; j < data.length; j++)
					data[j] = (byte) (j * 31 + folder[i].charAt(12 + j % 8));
				names.put(folder[i], data);
			}
			recordings.put(folder[0], names);
		}
	}

	public static CameraServer start(String host, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
		CameraServer camera = new CameraServer(http);
		http.createContext("/", camera);
		http.setExecutor(camera.pool);
		http.start();
		return camera;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The clock last written by ctrlServerConfig.ncgi ("yyyyMMdd HH:mm:ss TimeZone"), or null. */
	public String getClock() {
		return clock;
	}

	public String getWifiKey() {
		return wifiKey;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			ex.getRequestBody().readAllBytes();
			// "//SkyEye/…" reaches the server as authority SkyEye, so the raw request text is used.
			String raw = ex.getRequestURI().toString();
			int q = raw.indexOf('?');
			String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
			Map<String, String> p = new HashMap<String, String>();
			if (q >= 0)
				for (String pair : raw.substring(q + 1).split("&")) {
					int e = pair.indexOf('=');
					p.put(e < 0 ? pair : pair.substring(0, e),
							e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
				}
			if (path.endsWith("/param.cgi") && "device".equals(p.get("group"))) {
				json(ex, "{\"device_id\":\"" + DEVICE_ID + "\"}");
				return;
			}
			if (!authorized(ex)) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
				send(ex, 401, "text/plain", new byte[0]);
				return;
			}
			if (path.endsWith("/param.cgi"))
				param(ex, p);
			else if (path.startsWith("/link/"))
				link(ex, path.substring(6));
			else if (path.endsWith("/ctrlServerConfig.ncgi") && "write".equals(p.get("doAction"))) {
				clock = p.get("Date") + " " + p.get("Hour") + ":" + p.get("Minute") + ":" + p.get("Second")
						+ " " + p.get("TimeZone");
				json(ex, "{\"value\":\"0\"}");
			} else if (path.equals("/snapshot.jpg"))
				send(ex, 200, "image/jpeg", frame("0".equals(p.get("pipe"))));
			else
				send(ex, 404, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private void param(HttpExchange ex, Map<String, String> p) throws IOException {
		String action = p.get("action"), group = p.get("group");
		if ("list".equals(action) && "videodir".equals(group)) {
			StringBuilder sb = new StringBuilder();
			for (String folder : recordings.keySet())
				sb.append(sb.length() == 0 ? "[" : ",").append("{\"folder\":\"").append(folder).append("\"}");
			json(ex, sb.length() == 0 ? "[]" : sb + "]");
		} else if ("list".equals(action) && "file".equals(group)) {
			Map<String, byte[]> names = recordings.get(p.get("folder"));
			if (names == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (String name : names.keySet())
				sb.append(sb.length() == 0 ? "[" : ",").append("{\"name\":\"").append(name)
						.append("\",\"folder\":\"").append(p.get("folder")).append("\"}");
			json(ex, sb.length() == 0 ? "[]" : sb + "]");
		} else if ("list".equals(action) && "wifi".equals(group)) {
			json(ex, "{\"ap_auth_key\":\"" + wifiKey + "\"}");
		} else if ("update".equals(action) && "wifi".equals(group) && p.get("ap_auth_key") != null) {
			wifiKey = p.get("ap_auth_key");
			json(ex, "{\"value\":\"0\"}");
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Sends the recording at "<folder>/<name>" with its exact length. */
	private void link(HttpExchange ex, String rest) throws IOException {
		int slash = rest.lastIndexOf('/');
		Map<String, byte[]> names = slash < 0 ? null : recordings.get(rest.substring(0, slash).replaceAll("^/|/$", ""));
		byte[] data = names == null ? null : names.get(rest.substring(slash + 1));
		if (data == null)
			send(ex, 404, "text/plain", new byte[0]);
		else
			send(ex, 200, "video/mp4", data);
	}

	/** A JPEG frame: 640×360 for the HD (primary) pipe, 320×180 for the smooth one; a bar moves per frame. */
	private byte[] frame(boolean hd) throws IOException {
		int w = hd ? 640 : 320, h = hd ? 360 : 180, n = frames.incrementAndGet();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(hd ? new Color(0x1E5AA8) : new Color(0x2E8B57));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(n * 8 % w, h / 3, w / 10, h / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private boolean authorized(HttpExchange ex) {
		String expected = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
		return expected.equals(ex.getRequestHeaders().getFirst("Authorization"));
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}
}
