/*
 * Stand-in for the driver app's server (a dispatch, sign-in and billing service that can't be had
 * here). JDK only; state in memory; uploaded and served files in DIR. SMS are printed, not sent;
 * billing always answers unpaid. The passengers' side is a few plain requests under /passenger.
 *
 *   java stubs/server/DriverServer.java PORT DIR
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class DriverServer {
	static final int FREE = 0, WAITING = 2, DOING = 3, FINISHED = 6, CANCELLED = -1, REJECTED = -4;

	static class Driver {
		long id;
		String phone, pwd, name, nick = "", idcode, driverNo, carNo, carType, token = "";
		boolean online;
		double lat, lng;
		int days;
	}

	static class Order {
		long id, driverId;
		String phone, name, place, carType, pic = "", audio = "", reason = "", date, finishDate = "";
		double lat, lng;
		int state = FREE, takeFrom = 1, audioLen;
	}

	final File dir;
	final int port;
	final Map<String, Driver> drivers = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<Long, Order> orders = new LinkedHashMap<>();
	final Random random = new Random();
	long nextId = 1;

	DriverServer(int port, File dir) {
		this.port = port;
		this.dir = dir;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		File dir = new File(args.length > 1 ? args[1] : "server-data");
		dir.mkdirs();
		DriverServer s = new DriverServer(port, dir);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", s::handle);
		http.start();
		System.out.println("driver server stand-in on http://127.0.0.1:" + port + ", files in " + dir);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		Map<String, byte[]> uploads = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], p, uploads);
		} else {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		Object reply;
		try {
			if (path.endsWith("driverapi.aspx") || path.endsWith("Map.aspx")) {
				reply = driverApi(p.getOrDefault("action", ""), p, uploads);
			} else if (path.equals("/passenger")) {
				reply = passenger(p.getOrDefault("action", ""), p);
			} else {
				File f = new File(dir, path);
				if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
					send(ex, 404, new byte[0], "text/plain");
				} else {
					send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
				}
				return;
			}
		} catch (Refused r) {
			reply = result(1, r.getMessage(), null);
		}
		send(ex, 200, json(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	Object driverApi(String action, Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
		switch (action) {
		case "get_code": {
			String mobile = need(p, "mobile");
			boolean known = drivers.containsKey(mobile);
			if ("1".equals(p.get("type")) && known) throw new Refused("该手机号已注册");
			if ("2".equals(p.get("type")) && !known) throw new Refused("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p.get("type") + ":" + mobile, code);
			sms(mobile, "您的验证码是 " + code);
			return result(0, "验证码已发送", null);
		}
		case "regedit": {
			String mobile = need(p, "mobile");
			useCode("1", mobile, p.get("code"));
			Driver d = new Driver();
			d.id = nextId++;
			d.phone = mobile;
			d.name = p.get("uname");
			d.idcode = p.get("idcode");
			d.driverNo = p.get("driver_id");
			d.carNo = p.get("car_id");
			d.carType = p.get("car_type");
			d.days = 0;
			for (Map.Entry<String, byte[]> f : uploads.entrySet()) {
				File saved = new File(dir, "uploads/" + mobile + "_" + f.getKey() + ".jpg");
				saved.getParentFile().mkdirs();
				Files.write(saved.toPath(), f.getValue());
			}
			String pwd = String.format("%06d", random.nextInt(1000000));
			d.pwd = md5(pwd);
			d.token = UUID.randomUUID().toString();
			drivers.put(mobile, d);
			System.out.println("review of " + mobile + " passed (" + uploads.size() + " images)");
			sms(mobile, "审核已通过，您的登录密码是 " + pwd);
			return result(0, "注册成功", user(d));
		}
		case "login": {
			Driver d = drivers.get(need(p, "uname"));
			if (d == null || !d.pwd.equals(p.get("pwd"))) throw new Refused("账号或密码错误");
			d.token = UUID.randomUUID().toString();
			return result(0, "登录成功", user(d));
		}
		case "login_token": {
			Driver d = drivers.get(need(p, "uid"));
			if (d == null || d.token.isEmpty() || !d.token.equals(p.get("token"))) throw new Refused("登录已失效，请重新登录");
			return result(0, "登录成功", user(d));
		}
		case "re_pwd": {
			Driver d = drivers.get(need(p, "mobile"));
			if (d == null) throw new Refused("该手机号未注册");
			if (!need(p, "pwd").equals(p.get("repwd"))) throw new Refused("密码与确认密码不一致");
			useCode("2", d.phone, p.get("code"));
			d.pwd = p.get("pwd");
			return result(0, "重置成功", user(d));
		}
		case "chg_pwd": {
			Driver d = auth(p);
			if (!d.pwd.equals(p.get("pwd"))) throw new Refused("原密码错误");
			if (!need(p, "new_pwd").equals(p.get("re_pwd"))) throw new Refused("密码与确认密码不一致");
			d.pwd = p.get("new_pwd");
			return result(0, "修改成功", null);
		}
		case "chg_nick_name":
		case "add_nick_name":
			auth(p).nick = need(p, "nick_name");
			return result(0, "修改成功", null);
		case "work":
			auth(p).online = "1".equals(p.get("online"));
			return result(0, "操作成功", null);
		case "exit": {
			Driver d = byId(p.get("uid"));
			d.online = false;
			d.token = "";
			return result(0, "已退出", null);
		}
		case "get_take_infos": {
			List<Object> items = new ArrayList<>();
			for (Order o : orders.values()) {
				if (o.state == FREE) {
					Map<String, Object> m = orderRecord(o);
					m.put("Item_id", o.id);
					m.put("take_addr", o.place);
					items.add(m);
				}
			}
			return result(0, "", map("Item", items));
		}
		case "get_take_action": {
			Driver d = byId(p.get("uid"));
			Order o = orders.get(parseLong(p.get("item_id")));
			if (o == null || o.state != FREE) throw new Refused("该订单已被抢");
			if (active(d) != null) throw new Refused("您还有未完成的订单");
			o.driverId = d.id;
			o.state = WAITING;
			return result(0, "抢单成功", null);
		}
		case "get_new": {
			Order o = current(auth(p, "driver_id"), p.get("ord_id"));
			int open = 0;
			for (Order x : orders.values()) if (x.state == FREE) open++;
			Map<String, Object> m = map("count", open);
			m.put("ord_id", o == null ? 0 : o.id);
			m.put("status", o == null ? 0 : o.state == WAITING ? 1 : o.state == DOING ? DOING : 0);
			m.put("ord_status", o == null ? 0 : o.state);
			m.put("reason", o == null ? "" : o.reason);
			return result(0, "", m);
		}
		case "get_takeing_order": {
			Order o = current(byId(p.get("uid")), p.get("item_id"));
			if (o == null) throw new Refused("没有进行中的订单");
			Map<String, Object> m = map("ord_id", o.id);
			m.put("ord_place", o.place);
			m.put("ord_date", o.date);
			m.put("ord_pic", o.pic);
			m.put("ord_audio", o.audio);
			m.put("ord_audio_lenght", o.audioLen);
			m.put("ord_mobile", o.phone);
			m.put("ord_uname", o.name);
			m.put("ord_car_type", o.carType);
			m.put("ord_type", o.takeFrom);
			return result(0, "", m);
		}
		case "get_my_items": {
			Driver d = byId(p.get("uid"));
			List<Object> items = new ArrayList<>();
			for (Order o : orders.values()) {
				if (o.driverId == d.id && String.valueOf(o.takeFrom).equals(p.get("take_from"))) {
					items.add(orderRecord(o));
				}
			}
			return result(0, "", map("items", items));
		}
		case "GetMap": {
			Order o = null;
			for (Order x : orders.values()) if (x.phone.equals(p.get("user_tel"))) o = x;
			if (o == null) throw new Refused("没有该用户的位置");
			Map<String, Object> m = map("lat", o.lat);
			m.put("lng", o.lng);
			return result(0, "", m);
		}
		case "get_nears": {
			Driver me = byId(p.get("uid"));
			me.lat = Double.parseDouble(need(p, "lat"));
			me.lng = Double.parseDouble(need(p, "lng"));
			List<Object> nears = new ArrayList<>();
			for (Driver d : drivers.values()) {
				// about 5 km in each direction
				if (d != me && d.online && Math.abs(d.lat - me.lat) < 0.05 && Math.abs(d.lng - me.lng) < 0.05) {
					Map<String, Object> m = map("user_id", d.id);
					m.put("user_name", d.name);
					m.put("lat", d.lat);
					m.put("lng", d.lng);
					nears.add(m);
				}
			}
			return result(0, "", map("nears", nears));
		}
		case "get_days":
			return result(0, "", map("days", auth(p).days));
		case "charge":
			auth(p);
			System.out.println("billing stand-in: charge of " + p.get("money") + " for " + p.get("days") + " months refused (unpaid)");
			throw new Refused("支付未完成：未付款");
		case "get_records":
			auth(p);
			return result(0, "", map("items", new ArrayList<>()));
		case "get_version": {
			File apk = new File(dir, "app.apk");
			File version = new File(dir, "version.txt");
			if (apk.isFile() && version.isFile()) {
				String v = new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim();
				if (newer(v, p.getOrDefault("ver", ""))) {
					Map<String, Object> m = map("tip", "新版本 " + v);
					m.put("apk", "http://127.0.0.1:" + port + "/app.apk");
					return result(0, "", m);
				}
			}
			return result(0, "已是最新版本", null);
		}
		default:
			throw new Refused("未知的请求：" + action);
		}
	}

	/** The passengers' side: place an order, accept, reject, finish or cancel it, move. */
	Object passenger(String action, Map<String, String> p) {
		if (action.equals("order")) {
			Order o = new Order();
			o.id = nextId++;
			o.phone = need(p, "phone");
			o.name = p.getOrDefault("name", o.phone);
			o.place = need(p, "place");
			o.carType = p.getOrDefault("car_type", "");
			o.lat = Double.parseDouble(p.getOrDefault("lat", "0"));
			o.lng = Double.parseDouble(p.getOrDefault("lng", "0"));
			o.pic = p.getOrDefault("pic", "");
			o.audio = p.getOrDefault("audio", "");
			o.audioLen = Integer.parseInt(p.getOrDefault("audio_len", "0"));
			o.takeFrom = Integer.parseInt(p.getOrDefault("take_from", "1"));
			o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			orders.put(o.id, o);
			return result(0, "下单成功", map("ord_id", o.id));
		}
		if (action.equals("move")) {
			for (Order o : orders.values()) {
				if (o.phone.equals(p.get("phone"))) {
					o.lat = Double.parseDouble(need(p, "lat"));
					o.lng = Double.parseDouble(need(p, "lng"));
				}
			}
			return result(0, "", null);
		}
		Order o = orders.get(parseLong(p.get("ord_id")));
		if (o == null) throw new Refused("没有该订单");
		switch (action) {
		case "accept":
			if (o.state != WAITING) throw new Refused("还没有司机抢单");
			o.state = DOING;
			break;
		case "reject":
			if (o.state != WAITING) throw new Refused("还没有司机抢单");
			o.state = REJECTED;
			o.reason = p.getOrDefault("reason", "");
			break;
		case "finish":
			if (o.state != DOING) throw new Refused("订单不在进行中");
			o.state = FINISHED;
			o.finishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			o.reason = "";
			break;
		case "cancel":
			o.state = CANCELLED;
			break;
		default:
			throw new Refused("未知的请求：" + action);
		}
		return result(0, "", map("ord_status", o.state));
	}

	Map<String, Object> orderRecord(Order o) {
		Map<String, Object> m = map("uid", o.phone);
		m.put("uname", o.name);
		m.put("user_mobile", o.phone);
		m.put("pic", o.pic);
		m.put("trade_addr", o.place);
		m.put("trade_date", o.date);
		m.put("trade_status", o.state == FINISHED ? 1 : 0);
		m.put("car_type", o.carType);
		m.put("finish_date", o.finishDate);
		m.put("comment", o.state == FINISHED ? 1 : 0);
		m.put("audio", o.audio);
		m.put("ord_audio_lenght", o.audioLen);
		m.put("take_from", o.takeFrom);
		return m;
	}

	/** The driver's order with this id, else his active one. */
	Order current(Driver d, String id) {
		Order o = orders.get(parseLong(id));
		return o != null && o.driverId == d.id ? o : active(d);
	}

	Order active(Driver d) {
		for (Order o : orders.values()) {
			if (o.driverId == d.id && (o.state == WAITING || o.state == DOING)) return o;
		}
		return null;
	}

	Map<String, Object> user(Driver d) {
		Map<String, Object> m = map("user_id", d.id);
		m.put("user_nickname", d.nick);
		m.put("token", d.token);
		m.put("user_tel", d.phone);
		m.put("user_uname", d.name);
		m.put("user_avator", "");
		m.put("user_level", 1);
		m.put("online", d.online ? 1 : 0);
		return m;
	}

	Driver byId(String uid) {
		for (Driver d : drivers.values()) if (String.valueOf(d.id).equals(uid)) return d;
		throw new Refused("用户不存在");
	}

	Driver auth(Map<String, String> p) {
		return auth(p, "uid");
	}

	Driver auth(Map<String, String> p, String idKey) {
		Driver d = byId(p.get(idKey));
		if (d.token.isEmpty() || !d.token.equals(p.get("token"))) throw new Refused("登录已失效，请重新登录");
		return d;
	}

	void useCode(String type, String mobile, String code) {
		if (code == null || !code.equals(codes.remove(type + ":" + mobile))) throw new Refused("验证码错误");
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? parseInt(x[i]) : 0, n = i < y.length ? parseInt(y[i]) : 0;
			if (m != n) return m > n;
		}
		return false;
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) throw new Refused("缺少参数：" + key);
		return v;
	}

	static void sms(String mobile, String text) {
		System.out.println("SMS to " + mobile + ": " + text);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> result(int ret, String msg, Object data) {
		Map<String, Object> m = map("ret", ret);
		m.put("msg", msg);
		if (data != null) m.put("data", data);
		return m;
	}

	static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	static String json(Object v) {
		if (v == null) return "null";
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) v) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(o));
			}
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return m;
	}

	/** multipart/form-data: text fields into p, files into uploads. */
	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> uploads) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delim, 0);
		while (start >= 0) {
			int headStart = start + delim.length + 2;
			int next = indexOf(body, delim, headStart);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (head.contains("filename=")) uploads.put(name, value);
			else p.put(name, new String(value, StandardCharsets.UTF_8));
			start = next;
		}
	}

	static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int status, byte[] out, String type) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
