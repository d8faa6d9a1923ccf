/*
 * Stand-in for the app's backend (…/Record/ajax/phone.ashx and the files served beside it), written from the
 * app's calls (base/BaseHttpPost and its callers). Plain JDK HTTP server and Gson; it keeps its state in memory,
 * loaded from stubs/backend/seed.json (directory: system property "backend.dir", default "stubs/backend").
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	private static final int PAGE_SIZE = 10;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A refused call: answered with Status "Fail" and this message. */
	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final File dir;
	private final JsonObject seed;
	private final Set<String> pictures = new HashSet<>();
	private final byte[] apk;
	private final String privateKey;

	private BackendServer(int port, File dir) throws Exception {
		this.dir = dir;
		String text = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), UTF_8);
		seed = JsonParser.parseString(text).getAsJsonObject();
		Matcher m = Pattern.compile("/Record/pictures/[\\w.-]+\\.jpg").matcher(text);
		while (m.find()) {
			pictures.add(m.group());
		}
		String version = str(seed.getAsJsonObject("Version"), "VersionName");
		byte[] head = ("APK stand-in, version " + version + "\n").getBytes(UTF_8);
		apk = new byte[6144];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = i < head.length ? head[i] : (byte) (i * 31 + i / 251);
		}
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(1024);
		privateKey = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/Record/ajax/phone.ashx", this::service);
		server.createContext("/Record/", this::file);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the server on the port (0 = a free one). */
	public static BackendServer start(int port) throws IOException {
		try {
			return new BackendServer(port, new File(System.getProperty("backend.dir", "stubs/backend")));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/Record/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- phone.ashx ----

	private void service(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String name = URLDecoder.decode(pair.substring(0, i), UTF_8);
				String value = URLDecoder.decode(pair.substring(i + 1), UTF_8);
				p.put(name, "svcName".equals(name) ? value : GSON.fromJson(value, String.class));
			}
		}
		JsonObject reply = new JsonObject();
		int code = 200;
		try {
			JsonElement result;
			synchronized (this) {
				result = call(p.get("svcName"), p);
			}
			reply.addProperty("Status", "Success");
			reply.addProperty("Message", "");
			reply.add("Result", result);
		} catch (RuntimeException e) {
			code = e instanceof Fail ? 200 : 500;
			reply.addProperty("Status", "Fail");
			reply.addProperty("Message", e instanceof Fail ? e.getMessage() : "服务器错误：" + e);
			reply.add("Result", JsonNull.INSTANCE);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String origin = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(expand(reply, origin)).getBytes(UTF_8));
	}

	private JsonElement call(String svc, Map<String, String> p) {
		switch (svc == null ? "" : svc) {
		case "CheckUpdateVersion2": {
			JsonObject v = seed.getAsJsonObject("Version");
			boolean newer = compareVersions(str(v, "VersionName"), p.get("localVersion")) > 0;
			JsonObject r = new JsonObject();
			r.addProperty("HaveNewVersion", newer ? "1" : "0");
			r.add("VersionName", v.get("VersionName"));
			r.add("APKUrl", v.get("APKUrl"));
			return r;
		}
		case "Login2": {
			JsonObject u = find("Users", "UserID", p.get("userID"));
			if (u == null || !str(u, "Password").equals(p.get("password"))) {
				throw new Fail("用户名或密码错误");
			}
			return userJson(u);
		}
		case "GetUserByUserID2":
			return userJson(user(p));
		case "SetUserPassword2": {
			JsonObject u = user(p);
			if (!str(u, "Password").equals(p.get("oldPassword"))) {
				throw new Fail("原密码错误");
			}
			String pw = p.get("newPassword");
			if (pw == null || pw.isEmpty() || !pw.equals(p.get("confirmPassword"))) {
				throw new Fail("两次输入的新密码不一致");
			}
			u.addProperty("Password", pw);
			return new JsonPrimitive(true);
		}
		case "SetCarNumber2": {
			JsonObject u = user(p);
			device(u).addProperty("CarNumber", p.get("carNumber"));
			return userJson(u);
		}
		case "SetUserName2": {
			JsonObject u = user(p);
			u.addProperty("UserName", p.get("userName"));
			return userJson(u);
		}
		case "SetAlertTel2": {
			JsonObject u = user(p);
			u.addProperty("AlertTel", p.get("alertTel") == null ? "" : p.get("alertTel"));
			u.addProperty("AlertFamilyTel", p.get("alertFamilyTel") == null ? "" : p.get("alertFamilyTel"));
			return userJson(u);
		}
		case "SearchUserComand3": {
			String sim = str(device(user(p)), "SimNumber");
			return page(filter("Commands", "SimNumber", sim), p.get("pageIndex"));
		}
		case "SaveUserCommand_RemotePictureWithIdentifyCode3":
			return remotePicture(user(p), p.get("identifyCode"));
		case "SearchPushMessageWithIdentifyCode3": {
			String userID = str(user(p), "UserID"), phone = String.valueOf(p.get("identifyCode"));
			List<JsonElement> out = new ArrayList<>();
			for (JsonElement e : filter("PushMessages", "UserID", userID)) {
				JsonObject m = e.getAsJsonObject();
				if (!m.has("DeliveredTo")) {
					m.add("DeliveredTo", new JsonArray());
				}
				JsonArray to = m.getAsJsonArray("DeliveredTo");
				String only = str(m, "IdentifyCode");
				if ((only.isEmpty() || only.equals(phone)) && !to.contains(new JsonPrimitive(phone))) {
					to.add(phone);
					out.add(pick(m, "PushType", "Title", "Content"));
				}
			}
			return all(out);
		}
		case "SearchInformation2":
			return page(list("Information"), p.get("pageIndex"));
		case "SearchAlertWarm2": {
			List<JsonElement> out = new ArrayList<>();
			for (JsonElement e : filter("Alerts", "DeviceID", p.get("deviceID"))) {
				out.add(pick(e.getAsJsonObject(), "WarmType", "Content", "CreatedTime"));
			}
			return page(out, p.get("pageIndex"));
		}
		case "GetGPSPositionWithoutServerName2": {
			JsonObject latest = null;
			for (JsonElement e : track(user(p))) {
				if (latest == null || str(e.getAsJsonObject(), "GPSDateTime").compareTo(str(latest, "GPSDateTime")) > 0) {
					latest = e.getAsJsonObject();
				}
			}
			if (latest == null) {
				throw new Fail("暂无车辆位置");
			}
			return gpsJson(latest);
		}
		case "GetGPSHistoryWithoutServerName2": {
			String from = p.get("startTime"), to = p.get("endTime");
			List<JsonElement> out = new ArrayList<>();
			for (JsonElement e : track(user(p))) {
				String t = str(e.getAsJsonObject(), "GPSDateTime").replaceAll("\\D", "");
				if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
					out.add(gpsJson(e.getAsJsonObject()));
				}
			}
			out.sort((a, b) -> str(a.getAsJsonObject(), "GPSDateTime").compareTo(str(b.getAsJsonObject(), "GPSDateTime")));
			JsonObject r = new JsonObject();
			r.add("Data", GSON.toJsonTree(out));
			return r;
		}
		case "GetAddress2": {
			double lat = Double.parseDouble(p.get("gpsLat").trim()), lng = Double.parseDouble(p.get("gpsLng").trim());
			JsonObject best = null;
			double bestDistance = Double.MAX_VALUE;
			for (JsonElement e : list("Addresses")) {
				JsonObject a = e.getAsJsonObject();
				double dLat = a.get("GPSLat").getAsDouble() - lat, dLng = a.get("GPSLng").getAsDouble() - lng;
				if (dLat * dLat + dLng * dLng < bestDistance) {
					bestDistance = dLat * dLat + dLng * dLng;
					best = a;
				}
			}
			return new JsonPrimitive(best == null ? "" : str(best, "Address"));
		}
		case "SearchCommodityByType2": {
			user(p);
			List<JsonElement> out = new ArrayList<>();
			for (JsonElement e : filter("Commodities", "CommodityType", p.get("type"))) {
				JsonObject c = pick(e.getAsJsonObject(), "ID", "CommodityName", "CommodityType", "Price");
				c.addProperty("Number", 1);
				out.add(c);
			}
			return all(out);
		}
		case "AliPayOrder2": {
			JsonObject r = order(p, "支付宝");
			JsonObject ali = seed.getAsJsonObject("AliPay");
			JsonObject out = pick(r, "OrderID");
			out.add("BuyRecordID", r.get("ID"));
			out.add("Total", r.get("CommodityTotal"));
			out.add("PartnerID", ali.get("PartnerID"));
			out.add("SellerID", ali.get("SellerID"));
			out.addProperty("NotifyURL", "/Record/ajax/phone.ashx");
			out.addProperty("Merchant_private_key", privateKey);
			return out;
		}
		case "WeiXinPayOrder2": {
			JsonObject r = order(p, "微信");
			JsonObject out = pick(r, "PrepayID");
			out.add("BuyRecordID", r.get("ID"));
			out.addProperty("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.addProperty("NonceStr", UUID.randomUUID().toString().replace("-", ""));
			return out;
		}
		case "AliPayOrderResult2": {
			String res = String.valueOf(p.get("result"));
			return payResult(p, "9000".equals(res),
					"8000".equals(res) ? "正在处理" : "6001".equals(res) ? "未支付" : "支付失败");
		}
		case "WeiXinPayOrderResult2": {
			String res = String.valueOf(p.get("result"));
			return payResult(p, "0".equals(res), "-2".equals(res) ? "未支付" : "支付失败");
		}
		case "SearchBuyRecord2":
			return buyRecords(user(p), p.get("pageIndex"));
		case "DeleteBuyRecordByID2": {
			JsonObject u = user(p);
			JsonObject r = find("BuyRecords", "ID", p.get("ID"));
			if (r == null || !str(r, "UserID").equals(str(u, "UserID")) || "1".equals(str(r, "IsDeleted"))) {
				throw new Fail("购买记录不存在");
			}
			r.addProperty("IsDeleted", "1");
			return buyRecords(u, "1");
		}
		default:
			throw new Fail("未知的服务：" + svc);
		}
	}

	/** Queues a remote-photo command for the user's device and takes one photo from the quota. */
	private JsonElement remotePicture(JsonObject u, String identifyCode) {
		JsonObject device = device(u);
		String from = intOf(u, "NoTakePhoto") > 0 ? "NoTakePhoto" : intOf(u, "BuyNoTakePhoto") > 0 ? "BuyNoTakePhoto" : null;
		if (from == null) {
			throw new Fail("剩余拍照次数不足，请先购买拍照服务");
		}
		add(u, from, -1);
		add(u, "NoFinishCount", 1);
		add(u, "CurrentMonthTakePhoto", 1);
		JsonArray commands = seed.getAsJsonArray("Commands");
		JsonObject c = new JsonObject();
		String now = LocalDateTime.now().format(TIME);
		c.addProperty("ID", String.valueOf(commands.size() + 1));
		c.add("SimNumber", device.get("SimNumber"));
		c.addProperty("Command", "拍照");
		c.addProperty("Status", "等待拍照");
		c.addProperty("SendTime", now);
		c.add("CreatedBy", u.get("UserID"));
		c.addProperty("CreatedTime", now);
		c.addProperty("IdentifyCode", identifyCode);
		c.addProperty("Url", "");
		JsonArray updated = new JsonArray();
		updated.add(c);
		updated.addAll(commands);
		seed.add("Commands", updated);
		return userJson(u);
	}

	/** Creates an unpaid purchase record of commodityID × count for the user. */
	private JsonObject order(Map<String, String> p, String payType) {
		JsonObject u = user(p);
		JsonObject c = find("Commodities", "ID", p.get("commodityID"));
		if (c == null) {
			throw new Fail("商品不存在");
		}
		int count = Integer.parseInt(p.get("count").trim());
		if (count < 1) {
			throw new Fail("购买数量不正确");
		}
		JsonArray records = seed.getAsJsonArray("BuyRecords");
		LocalDateTime now = LocalDateTime.now();
		BigDecimal price = c.get("Price").getAsBigDecimal();
		String total = price.multiply(BigDecimal.valueOf(count)).toPlainString();
		JsonObject r = new JsonObject();
		r.addProperty("ID", String.valueOf(records.size() + 1));
		r.addProperty("OrderID", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + r.get("ID").getAsString());
		r.addProperty("PrepayID", "微信".equals(payType) ? "wx" + UUID.randomUUID().toString().replace("-", "") : "");
		r.add("UserID", u.get("UserID"));
		r.add("CommodityID", c.get("ID"));
		r.add("CommodityName", c.get("CommodityName"));
		r.addProperty("CommodityPrice", price.toPlainString());
		r.addProperty("CommodityCount", String.valueOf(count));
		r.add("CommodityType", c.get("CommodityType"));
		r.addProperty("CommodityTotal", total);
		r.addProperty("PayPrice", total);
		r.addProperty("PayTime", "");
		r.addProperty("IsPayed", "0");
		r.addProperty("IsDeleted", "0");
		r.addProperty("PayStatus", "未支付");
		r.addProperty("PayType", payType);
		r.add("CreatedBy", u.get("UserID"));
		r.addProperty("CreatedTime", now.format(TIME));
		records.add(r);
		return r;
	}

	/** Takes a payment result; only a paid result marks the record paid and credits the user. */
	private JsonElement payResult(Map<String, String> p, boolean paid, String unpaidStatus) {
		JsonObject r = find("BuyRecords", "ID", p.get("buyRecordID"));
		if (r == null) {
			throw new Fail("订单不存在");
		}
		JsonObject u = find("Users", "UserID", str(r, "UserID"));
		r.addProperty("AppReturnValue", p.get("result") + " " + p.get("reason"));
		if (!"1".equals(str(r, "IsPayed"))) {
			if (paid) {
				r.addProperty("IsPayed", "1");
				r.addProperty("PayStatus", "支付成功");
				r.addProperty("PayTime", LocalDateTime.now().format(TIME));
				JsonObject c = find("Commodities", "ID", str(r, "CommodityID"));
				int units = Integer.parseInt(str(r, "CommodityCount")) * c.get("Units").getAsInt();
				if ("拍照".equals(str(c, "CommodityType"))) {
					add(u, "BuyNoTakePhoto", units);
					add(u, "BuyPhoto", units);
				} else {
					// Bought days run on from the end date, or from today where the service has ended.
					LocalDate end = LocalDate.parse(str(u, "PositionServiceEndDate"));
					u.addProperty("PositionServiceEndDate", (end.isAfter(LocalDate.now()) ? end : LocalDate.now()).plusDays(units).toString());
				}
			} else {
				r.addProperty("PayStatus", unpaidStatus);
			}
		}
		JsonObject out = pick(r, "PayStatus");
		out.add("User", userJson(u));
		return out;
	}

	private JsonObject buyRecords(JsonObject u, String pageIndex) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonElement e : filter("BuyRecords", "UserID", str(u, "UserID"))) {
			if (!"1".equals(str(e.getAsJsonObject(), "IsDeleted"))) {
				out.add(0, e);
			}
		}
		return page(out, pageIndex);
	}

	// ---- helpers ----

	private JsonObject user(Map<String, String> p) {
		JsonObject u = find("Users", "UserID", p.get("userID"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private static JsonObject device(JsonObject u) {
		JsonArray devices = u.getAsJsonArray("Devices");
		if (devices == null || devices.isEmpty()) {
			throw new Fail("用户未绑定设备");
		}
		return devices.get(0).getAsJsonObject();
	}

	private List<JsonElement> track(JsonObject u) {
		return filter("GPS", "DeviceID", str(device(u), "DeviceID"));
	}

	/** The user as the app stores it: no password, local id or login time; remaining days worked out from the end dates. */
	private static JsonObject userJson(JsonObject u) {
		JsonObject copy = u.deepCopy();
		copy.remove("Password");
		copy.remove("id");
		copy.remove("lastLoginTime");
		for (String service : new String[] { "PositionService", "AlertService" }) {
			long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(u, service + "EndDate")));
			copy.addProperty(service + "RemainDays", String.valueOf(Math.max(0, days)));
		}
		return copy;
	}

	private static JsonObject gpsJson(JsonObject g) {
		return pick(g, "Lat", "Lng", "GPSLat", "GPSLng", "Address", "GPSDateTime", "Speed", "Status", "IsGPS");
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject copy = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				copy.add(k, o.get(k).deepCopy());
			}
		}
		return copy;
	}

	private List<JsonElement> list(String name) {
		List<JsonElement> out = new ArrayList<>();
		seed.getAsJsonArray(name).forEach(out::add);
		return out;
	}

	private List<JsonElement> filter(String name, String key, String value) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(name)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	private JsonObject find(String name, String key, String value) {
		List<JsonElement> found = filter(name, key, value);
		return found.isEmpty() ? null : found.get(0).getAsJsonObject();
	}

	/** One 1-based page of PAGE_SIZE items: {PageIndex, PageTotal, Data}. */
	private static JsonObject page(List<JsonElement> items, String pageIndex) {
		int total = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int index = Math.max(1, Math.min(total, pageIndex == null ? 1 : Integer.parseInt(pageIndex.trim())));
		JsonObject r = new JsonObject();
		r.addProperty("PageIndex", index);
		r.addProperty("PageTotal", total);
		JsonArray data = new JsonArray();
		items.subList(Math.min(items.size(), (index - 1) * PAGE_SIZE), Math.min(items.size(), index * PAGE_SIZE))
				.forEach(e -> data.add(e.deepCopy()));
		r.add("Data", data);
		return r;
	}

	/** All items as one page. */
	private static JsonObject all(List<JsonElement> items) {
		JsonObject r = new JsonObject();
		r.addProperty("PageIndex", 1);
		r.addProperty("PageTotal", items.isEmpty() ? 0 : 1);
		r.add("Data", GSON.toJsonTree(items));
		return r;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int intOf(JsonObject o, String key) {
		String s = str(o, key).replace(".0", "");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static void add(JsonObject o, String key, int delta) {
		o.addProperty(key, String.valueOf(intOf(o, key) + delta));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\D+"), y = (b == null ? "0" : b).split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
					i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** Seed URLs are written relative ("/Record/…"); replies carry them on this server's origin. */
	private static JsonElement expand(JsonElement e, String origin) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), expand(en.getValue(), origin)));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(expand(x, origin)));
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/Record/")) {
			return new JsonPrimitive(origin + e.getAsString());
		}
		return e;
	}

	// ---- static files: guide pages, pictures, APK ----

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type;
		if (path.equals(str(seed.getAsJsonObject("Version"), "APKUrl"))) {
			body = apk;
			type = "application/vnd.android.package-archive";
		} else if (pictures.contains(path)) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(path.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			body = out.toByteArray();
			type = "image/jpeg";
		} else if (path.matches("/Record/appguide(_en)?\\.htm")) {
			body = Files.readAllBytes(new File(dir, path.substring("/Record/".length())).toPath());
			type = "text/html; charset=utf-8";
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
		if (m.matches()) {
			long from = Long.parseLong(m.group(1));
			long to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(m.group(2)), body.length - 1);
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			body = Arrays.copyOfRange(body, (int) from, (int) to + 1);
			send(ex, 206, type, body);
			return;
		}
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
