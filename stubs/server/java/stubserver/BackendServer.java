/*
 * Stand-in for the app's backend (hosts user/pay/www/ads.takeout.example, user.orderapp.example and
 * the usage upload at data.example:8000, all pointed at this machine). An HTTP server on port 9090
 * (on the address the hosts file gives user.takeout.example; data.example's for the upload)
 * with one handler per path, doing the work in memory (Store, seeded from seed.json), and a TCP
 * listener on port 8000 that logs the app's usage upload. SMS codes are printed to System.out.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {
	public static final int PORT = 9090;
	public static final int USAGE_PORT = 8000;
	private static BackendServer instance;

	/** The endpoints of one area of the app, kept in a file of their own. */
	public interface Area {
		/** Answers the request and returns true when the path is one of the area's. */
		boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception;
	}

	private final Store store;
	/** The areas asked in turn for a path the switch does not hold. */
	private final List<Area> areas = new ArrayList<Area>();
	private HttpServer http;
	private ServerSocket usage;

	private BackendServer() throws Exception {
		store = new Store();
		areas.add(new AccountArea(store));
		areas.add(new OrderArea(store));
	}

	/** The running area of that type, for a test that acts as the shop or the backend's own clock. */
	public <T extends Area> T area(Class<T> type) {
		for (Area a : areas) {
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		return null;
	}

	/** Starts the server once per JVM (class loader) and returns the running instance. */
	public static synchronized BackendServer ensureStarted() {
		if (instance == null) {
			try {
				BackendServer s = new BackendServer();
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("user.takeout.example"), PORT), 0);
				s.http.createContext("/", s);
				s.usage = new ServerSocket();
				s.usage.setReuseAddress(true);
				s.usage.bind(new InetSocketAddress(InetAddress.getByName("data.example"), USAGE_PORT));
				s.http.start();
				final BackendServer started = s;
				Thread t = new Thread(new Runnable() {
					public void run() {
						started.acceptUsage();
					}
				}, "usage-upload");
				t.setDaemon(true);
				t.start();
				instance = s;
				System.out.println("[backend] listening on " + PORT + " (http) and " + USAGE_PORT + " (usage upload)");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		ensureStarted();
	}

	/** The SMS code issued last for the mobile and not used yet, or null. */
	public String lastCode(String mobile) {
		return store.lastCode(mobile);
	}

	/** The shop's owner closes it for now: from then on the stand-in answers it as closed. */
	public void closeShop(long sid) throws Exception {
		store.closeShop(sid);
	}

	/** Frees both ports. */
	public synchronized void stop() {
		http.stop(0);
		try {
			usage.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		synchronized (BackendServer.class) {
			instance = null;
		}
	}

	/** The app's DdRC4 (Encryption.DdRC4): RC4 over chars, key chars taken as (c & 0xFF). */
	static String rc4(String data, String key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0, t; i < 256; i++) {
			j = (j + s[i] + (key.charAt(i % key.length()) & 0xFF)) & 0xFF;
			t = s[i]; s[i] = s[j]; s[j] = t;
		}
		char[] out = new char[data.length()];
		for (int k = 0, i = 0, j = 0, t; k < out.length; k++) {
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			t = s[i]; s[i] = s[j]; s[j] = t;
			out[k] = (char) (data.charAt(k) ^ s[(s[i] + s[j]) & 0xFF]);
		}
		return new String(out);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " " + p);
			JSONObject r;
			switch (path) {
			case "/ureg/get_token": r = getToken(p); break;
			case "/ureg/submit": r = submitReg(p); break;
			case "/tu/get": r = getTid(p); break;
			case "/ruser/getall": r = getUser(p); break;
			case "/ucredit/start": r = startCredit(p); break;
			case "/sync_user/add_collect": r = addCollect(p); break;
			case "/sync_user/del_collect": r = delCollect(p); break;
			case "/sync_user/get_collect": r = getCollect(p); break;
			case "/shop/shop_info": r = shopInfo(p); break;
			case "/dd_op_test/shopcategory/getall": r = categories(); break;
			case "/shop/gc": r = closedShops(p); break;
			case "/shop/hot30": r = hot30(p); break;
			case "/shop/usereaten_favorites": r = eaten(p); break;
			case "/hotkw": r = hotKeywords(p); break;
			case "/search": r = search(p); break;
			case "/getnew": r = update(); break;
			case "/account/getAccountBalance": r = balance(p); break;
			case "/baidu_error/log":
				System.out.println("[backend] location error: " + p.get("error"));
				r = ok();
				break;
			case "/ddpay/global_info":
				JSONObject conf = new JSONObject().put("payconf", store.seed.getJSONArray("pay_modes"));
				send(ex, 200, "text/plain; charset=utf-8", URLEncoder.encode(rc4(conf.toString(), "PAY_MODES_RC4_KEY"), "UTF-8").getBytes("UTF-8"));
				return;
			case "/banner":
				JSONObject b = banner(Integer.parseInt(p.get("id")));
				if (b == null) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + b.optString("title")
							+ "</title></head><body><h3>" + b.optString("title") + "</h3><p>" + b.optString("content")
							+ "</p></body></html>").getBytes("UTF-8"));
				}
				return;
			default:
				for (Area a : areas) {
					if (a.handle(path, p, ex)) {
						return;
					}
				}
				if (path.startsWith("/img/") && path.endsWith(".png")) {
					send(ex, 200, "image/png", image(path));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
				return;
			}
			sendJson(ex, r);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ---- login and the user ----

	/** /ureg/get_token: t, and start/len of the key inside t. */
	private JSONObject getToken(Map<String, String> p) throws Exception {
		String[] t = store.newRegToken();
		return ok().put("t", t[0]).put("start", Integer.parseInt(t[1])).put("len", 8);
	}

	/**
	 * /ureg/submit: info = Base64(bytes of DdRC4(t+"|"+mobile, key)) in the app's default charset;
	 * issues a random SMS code for that mobile and prints it.
	 */
	private JSONObject submitReg(Map<String, String> p) throws Exception {
		String info = new String(Base64.getMimeDecoder().decode(p.get("info")), Charset.defaultCharset());
		String mobile = store.openRegInfo(info);
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return error(10103, "手机号码错误");
		}
		Store.User u = store.issueCode(mobile);
		System.out.println("[backend] SMS code for " + mobile + ": " + u.code);
		return ok().put("uid", u.uid);
	}

	/** /tu/get: a new token (32 chars) for the mobile. */
	private JSONObject getTid(Map<String, String> p) throws Exception {
		return ok().put("tid", store.newTid(p.get("m")));
	}

	/** /ruser/getall: login with a fresh tid and the code, or the session check with the current tid. */
	private JSONObject getUser(Map<String, String> p) throws Exception {
		int rc = store.login(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		Store.User u = store.user(p.get("m"));
		synchronized (store) {
			return ok().put("uid", u.uid).put("mobile", u.mobile).put("credits", u.credits).put("avatar", u.avatar)
					.put("nickname", u.nickname).put("addr", new JSONArray(u.addr)).put("memo", new JSONArray(u.memo));
		}
	}

	/** /ucredit/start (m, tid, p): the daily start credit. */
	private JSONObject startCredit(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("p"));
		if (rc != 0) {
			return error(rc).put("credit", 0);
		}
		return ok().put("credit", store.startCredit(store.user(p.get("m"))));
	}

	/** /getnew: the seed's update (url, new_ver, memo); an empty url offers none. */
	private JSONObject update() throws Exception {
		JSONObject u = store.seed.getJSONObject("update");
		return ok().put("url", u.optString("url")).put("new_ver", u.optString("new_ver")).put("memo", u.optString("memo"));
	}

	/** P/account/getAccountBalance (uid). */
	private JSONObject balance(Map<String, String> p) throws Exception {
		Store.User u = store.userById(parseInt(p.get("uid")));
		if (u == null) {
			return error(10101);
		}
		return ok().put("account", new JSONObject().put("uid", u.uid).put("balance", u.balance));
	}

	// ---- followed shops ----

	private JSONObject addCollect(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		long sid = Long.parseLong(p.get("collects"));
		if (!store.shopById.containsKey(sid)) {
			return error(10201, "商家不存在");
		}
		synchronized (store) {
			store.user(p.get("mobile")).collects.add(sid);
		}
		return ok();
	}

	private JSONObject delCollect(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		synchronized (store) {
			store.user(p.get("mobile")).collects.remove(Long.parseLong(p.get("collects")));
		}
		return ok();
	}

	/** shop[] {id (int), name}. */
	private JSONObject getCollect(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		JSONArray arr = new JSONArray();
		synchronized (store) {
			for (long sid : store.user(p.get("mobile")).collects) {
				arr.put(new JSONObject().put("id", sid).put("name", store.shopById.get(sid).getString("sname")));
			}
		}
		return ok().put("shop", arr);
	}

	// ---- shops ----

	/** /shop/shop_info (long, lat): sl rows of the shops around, new_advert banners, advert pictures. */
	private JSONObject shopInfo(Map<String, String> p) throws Exception {
		JSONArray sl = new JSONArray();
		for (JSONObject shop : store.shopsNear(parseDouble(p.get("lat")), parseDouble(p.get("long")))) {
			JSONObject row = new JSONObject();
			for (Iterator<String> it = shop.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("items") && !k.equals("cgs") && !k.equals("closed") && !k.equals("addr")) {
					row.put(k, shop.get(k));
				}
			}
			JSONArray cgs = new JSONArray();
			JSONArray ids = shop.getJSONArray("cgs");
			for (int i = 0; i < ids.length(); i++) {
				cgs.put(new JSONObject().put("cg_id", ids.getLong(i)).put("cg_name", store.categoryName(ids.getLong(i))));
			}
			row.put("cgs", cgs).put("cg_id", ids.getLong(0)).put("cg_name", store.categoryName(ids.getLong(0)))
					.put("tc", store.isClosed(shop) ? 1 : 0).put("md5", Store.md5(shop.getJSONArray("items").toString()));
			sl.put(row);
		}
		JSONArray banners = new JSONArray();
		JSONArray pictures = new JSONArray();
		String today = Store.today();
		JSONArray all = store.seed.getJSONArray("banners");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.getString("begin_date").compareTo(today) <= 0 && b.getString("end_date").compareTo(today) >= 0) {
				banners.put(b);
				pictures.put(new JSONObject().put("pic_url", b.getString("pic_url")));
			}
		}
		return ok().put("sl", sl).put("new_advert", banners).put("advert", pictures);
	}

	/** data[] {icon_url, select_icon_url, name, code}, code 0 = 全部分类. */
	private JSONObject categories() throws Exception {
		return ok().put("data", store.seed.getJSONArray("categories"));
	}

	/** /shop/gc (sid="1,2,3"): sid[] of those that are closed now. */
	private JSONObject closedShops(Map<String, String> p) throws Exception {
		JSONArray closed = new JSONArray();
		for (String s : p.get("sid").split(",")) {
			JSONObject shop = s.trim().isEmpty() ? null : store.shopById.get(Long.parseLong(s.trim()));
			if (shop != null && store.isClosed(shop)) {
				closed.put(shop.getLong("sid"));
			}
		}
		return ok().put("sid", closed);
	}

	/** /shop/hot30 (b_long, b_lat): the 30 best-selling products of the shops around. */
	private JSONObject hot30(Map<String, String> p) throws Exception {
		List<JSONObject> near = store.shopsNear(parseDouble(p.get("b_lat")), parseDouble(p.get("b_long")));
		List<Store.Dish> list = new ArrayList<Store.Dish>();
		for (Store.Dish d : store.dishes.values()) {
			if (near.contains(d.shop)) {
				list.add(d);
			}
		}
		Collections.sort(list, new Comparator<Store.Dish>() {
			public int compare(Store.Dish a, Store.Dish b) {
				return b.product.optInt("sales") - a.product.optInt("sales");
			}
		});
		JSONArray ts = new JSONArray();
		for (Store.Dish d : list.subList(0, Math.min(30, list.size()))) {
			ts.put(dishRow(d, d.product.optInt("sales")).put("min_price", String.valueOf(d.shop.optDouble("min_p"))));
		}
		return ok().put("ts", ts);
	}

	/** /shop/usereaten_favorites (m): the products of the user's orders, most eaten first. */
	private JSONObject eaten(Map<String, String> p) throws Exception {
		JSONArray ts = new JSONArray();
		Store.User u = store.user(p.get("m"));
		if (u != null) {
			synchronized (store) {
				List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(u.eaten.entrySet());
				Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
					public int compare(Map.Entry<Integer, Integer> a, Map.Entry<Integer, Integer> b) {
						return b.getValue() - a.getValue();
					}
				});
				for (Map.Entry<Integer, Integer> e : list) {
					ts.put(dishRow(store.dishes.get(e.getKey()), e.getValue()));
				}
			}
		}
		return ok().put("ts", ts);
	}

	private JSONObject dishRow(Store.Dish d, int counts) throws Exception {
		return new JSONObject().put("sid", d.shop.getLong("sid")).put("itemid", d.itemId).put("pid", d.product.getInt("id"))
				.put("p", d.product.getDouble("price")).put("cp", d.product.getDouble("curr_price")).put("counts", counts)
				.put("sname", d.shop.getString("sname")).put("pname", d.product.getString("name"));
	}

	// ---- search ----

	/** info = DdRC4(lng+"-"+lat, "SEARCH-KEY"); returns {lat, lng}. */
	private static double[] searchPoint(String info) {
		String plain = rc4(info, "SEARCH-KEY");
		int dash = plain.indexOf('-', 1);
		return new double[] { parseDouble(plain.substring(dash + 1)), parseDouble(plain.substring(0, dash)) };
	}

	/** /hotkw (info): names of the best-selling products around. */
	private JSONObject hotKeywords(Map<String, String> p) throws Exception {
		double[] pt = searchPoint(p.get("info"));
		JSONArray hot = hot30(map("b_lat", pt[0] + "", "b_long", pt[1] + "")).getJSONArray("ts");
		JSONArray words = new JSONArray();
		for (int i = 0; i < hot.length() && words.length() < 10; i++) {
			words.put(hot.getJSONObject(i).getString("pname"));
		}
		return ok().put("hot_keywords", words);
	}

	/** /search (info, q): shops around whose name or category holds q, and products whose name holds q. */
	private JSONObject search(Map<String, String> p) throws Exception {
		double[] pt = searchPoint(p.get("info"));
		String q = p.get("q").trim();
		JSONArray shops = new JSONArray();
		JSONArray products = new JSONArray();
		for (JSONObject shop : store.shopsNear(pt[0], pt[1])) {
			String cgs = "";
			for (int i = 0; i < shop.getJSONArray("cgs").length(); i++) {
				cgs += store.categoryName(shop.getJSONArray("cgs").getLong(i)) + " ";
			}
			if (!q.isEmpty() && (shop.getString("sname").contains(q) || cgs.contains(q))) {
				shops.put(new JSONObject().put("sid", shop.getLong("sid")).put("sname", shop.getString("sname"))
						.put("ontime_ratio", Double.parseDouble(shop.getString("ontime_ratio"))).put("min_price", shop.getDouble("min_p"))
						.put("logo_pic", shop.getString("pic_url")).put("order_queue", shop.getInt("queue"))
						.put("month_sales", shop.getInt("month_sales")));
			}
		}
		for (Store.Dish d : store.dishes.values()) {
			if (!q.isEmpty() && d.product.getString("name").contains(q) && store.shopsNear(pt[0], pt[1]).contains(d.shop)) {
				products.put(new JSONObject().put("pid", d.product.getInt("id")).put("item_id", d.itemId)
						.put("pname", d.product.getString("name")).put("curr_price", d.product.getDouble("curr_price"))
						.put("sid", d.shop.getLong("sid")).put("sname", d.shop.getString("sname"))
						.put("min_price", d.shop.getDouble("min_p")).put("sales", d.product.getInt("sales")));
			}
		}
		return ok().put("shops", shops).put("products", products);
	}

	// ---- banners and pictures ----

	private JSONObject banner(int id) throws Exception {
		JSONArray all = store.seed.getJSONArray("banners");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** A plain picture for /img/<name>.png: a colour from the name; "_x720"-style names are banners. */
	private static byte[] image(String path) throws IOException {
		String name = path.substring(5, path.length() - 4);
		int w = 120;
		int h = 120;
		if (name.matches(".*_x\\d+")) {
			w = Integer.parseInt(name.substring(name.lastIndexOf("_x") + 2));
			h = w / 3;
			name = name.substring(0, name.lastIndexOf("_x"));
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- usage upload (TCP 8000) ----

	/** Logs each upload, "#!@_DDTC^{json}#", until the listener is closed. */
	private void acceptUsage() {
		while (!usage.isClosed()) {
			try (Socket s = usage.accept()) {
				s.setSoTimeout(10000);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = s.getInputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				System.out.println("[backend] usage upload: " + out.toString("UTF-8"));
			} catch (IOException e) {
				if (!usage.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	// ---- plumbing ----

	static void sendJson(HttpExchange ex, JSONObject r) throws IOException {
		// Non-ASCII goes out as \\uXXXX so the body reads the same in any default charset.
		StringBuilder sb = new StringBuilder();
		for (char c : r.toString().toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes("UTF-8"));
	}

	static JSONObject ok() {
		try {
			return new JSONObject().put("ret_code", 0).put("ret_msg", "ok");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject error(int code) {
		return error(code, code == 10101 ? "手机号未注册,请获取验证码" : code == 10115 ? "账号已在别处登录" : "验证码错误或已过期");
	}

	static JSONObject error(int code, String msg) {
		try {
			return new JSONObject().put("ret_code", code).put("ret_msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Query parameters, and for POST the form body (a multipart body is left to its area); missing ones read as "". */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				String v = super.get(key);
				return v == null ? "" : v;
			}
		};
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod()) && !String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			parseForm(out.toString("UTF-8"), p);
		}
		return p;
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				p.put(k, v);
			}
		}
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
