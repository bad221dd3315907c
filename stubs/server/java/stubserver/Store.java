/*
 * Stand-in for the app's backend: the data store of BackendServer. Shops, menus, categories,
 * banners and settings come from seed.json (a classpath resource next to this package); users,
 * SMS codes, tokens and followed shops live in memory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class Store {
	/** The app's device zone (the host's default), so that the stand-in's days and times are the app's. */
	static final TimeZone ZONE = TimeZone.getDefault();

	/** One account, created at its first code request. */
	static class User {
		int uid;
		String mobile;
		String nickname = "";
		String avatar = "";
		int credits;
		double balance;
		List<String> addr = new ArrayList<String>();
		List<String> memo = new ArrayList<String>();
		/** The SMS code issued last and not used yet. */
		String code;
		/** The code the user logged in with; the app keeps it as its pwd. */
		String pwd;
		/** The token of the current session. */
		String token;
		String startDay = "";
		Set<Long> collects = new LinkedHashSet<Long>();
		/** Product id to count, from the user's orders. */
		Map<Integer, Integer> eaten = new LinkedHashMap<Integer, Integer>();
	}

	/** One product with the shop and menu item it belongs to. */
	static class Dish {
		JSONObject shop;
		int itemId;
		JSONObject product;
	}

	final JSONObject seed;
	final List<JSONObject> shops = new ArrayList<JSONObject>();
	final Map<Long, JSONObject> shopById = new HashMap<Long, JSONObject>();
	final Map<Integer, Dish> dishes = new LinkedHashMap<Integer, Dish>();
	final Map<Long, String> categoryNames = new HashMap<Long, String>();
	final Map<String, User> users = new HashMap<String, User>();
	/** get_token's t to its key. */
	final Map<String, String> regTokens = new LinkedHashMap<String, String>();
	/** Every tid handed out by /tu/get, to the mobile it was asked for. */
	final Map<String, String> tids = new HashMap<String, String>();
	/** The tids that have been a session. */
	final Set<String> sessions = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 10001;

	Store() throws Exception {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		seed = new JSONObject(new String(out.toByteArray(), "UTF-8"));
		JSONArray cgs = seed.getJSONArray("categories");
		for (int i = 0; i < cgs.length(); i++) {
			categoryNames.put(cgs.getJSONObject(i).getLong("code"), cgs.getJSONObject(i).getString("name"));
		}
		JSONArray arr = seed.getJSONArray("shops");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject shop = arr.getJSONObject(i);
			shops.add(shop);
			shopById.put(shop.getLong("sid"), shop);
			JSONArray items = shop.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONArray products = items.getJSONObject(j).getJSONArray("products");
				for (int k = 0; k < products.length(); k++) {
					Dish d = new Dish();
					d.shop = shop;
					d.itemId = items.getJSONObject(j).getInt("id");
					d.product = products.getJSONObject(k);
					dishes.put(d.product.getInt("id"), d);
				}
			}
		}
	}

	// ---- login ----

	/** Starts a code request: a random t and the part of it that is the key. */
	synchronized String[] newRegToken() {
		String t = randomText(32);
		int start = random.nextInt(t.length() - 8);
		regTokens.put(t, t.substring(start, start + 8));
		return new String[] { t, String.valueOf(start) };
	}

	/** Finds the t whose key opens info (DdRC4(t+"|"+mobile)), and returns the mobile, or null. */
	synchronized String openRegInfo(String info) {
		for (Map.Entry<String, String> e : regTokens.entrySet()) {
			String plain = BackendServer.rc4(info, e.getValue());
			if (plain.startsWith(e.getKey() + "|")) {
				regTokens.remove(e.getKey());
				return plain.substring(e.getKey().length() + 1);
			}
		}
		return null;
	}

	/** Issues a new random SMS code for the mobile, creating its user if needed. */
	synchronized User issueCode(String mobile) {
		User u = users.get(mobile);
		if (u == null) {
			u = new User();
			u.uid = nextUid++;
			u.mobile = mobile;
			users.put(mobile, u);
		}
		u.code = String.valueOf(100000 + random.nextInt(900000));
		return u;
	}

	synchronized String lastCode(String mobile) {
		User u = users.get(mobile);
		return u == null ? null : u.code;
	}

	synchronized String newTid(String mobile) {
		String tid = randomText(32);
		tids.put(tid, mobile);
		return tid;
	}

	/**
	 * /ruser/getall: 0 when tid is the user's session and pw opens to its password, or when tid is
	 * a fresh token of this mobile and pw opens to the code issued last or to its password (that logs the user in);
	 * else 10101 (no such user), 10115 (an older session) or 10102 (wrong or used code).
	 */
	synchronized int login(String mobile, String tid, String pw) {
		User u = users.get(mobile);
		if (u == null) {
			return 10101;
		}
		if (tid.equals(u.token)) {
			return tid.length() >= 26 && BackendServer.rc4(pw, key(tid)).equals(u.pwd) ? 0 : 10102;
		}
		if (sessions.contains(tid)) {
			return 10115;
		}
		// The app logs in again with a fresh tid and its kept password before each order.
		String plain = tid.length() >= 26 ? BackendServer.rc4(pw, key(tid)) : "";
		if (mobile.equals(tids.get(tid)) && (plain.equals(u.code) || plain.equals(u.pwd))) {
			if (plain.equals(u.code)) {
				u.pwd = u.code;
				u.code = null;
			}
			u.token = tid;
			sessions.add(tid);
			return 0;
		}
		return 10102;
	}

	/** The other calls of a logged-in user: 0 or the app's error code. */
	synchronized int check(String mobile, String tid, String pw) {
		User u = users.get(mobile);
		if (u == null) {
			return 10101;
		}
		if (!tid.equals(u.token)) {
			return 10115;
		}
		return BackendServer.rc4(pw, key(tid)).equals(u.pwd) ? 0 : 10102;
	}

	/** The key of pw/p: tid[2:6]+[10:14]+[16:20]+[22:26]. */
	static String key(String tid) {
		return tid.substring(2, 6) + tid.substring(10, 14) + tid.substring(16, 20) + tid.substring(22, 26);
	}

	synchronized User user(String mobile) {
		return users.get(mobile);
	}

	synchronized User userById(int uid) {
		for (User u : users.values()) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	/** The daily start credit: the seed's amount once per user per day, then 0. */
	synchronized int startCredit(User u) {
		String day = today();
		if (day.equals(u.startDay)) {
			return 0;
		}
		u.startDay = day;
		int credit = seed.optInt("start_credit");
		u.credits += credit;
		return credit;
	}

	// ---- shops ----

	/** Shops within the seed's radius (metres) of the point, in seed order. */
	List<JSONObject> shopsNear(double lat, double lng) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject shop : shops) {
			if (distance(lat, lng, shop.optDouble("lat"), shop.optDouble("lng")) <= seed.optInt("radius")) {
				list.add(shop);
			}
		}
		return list;
	}

	/** Closed by the seed's flag, or outside its open hours ("HH:mm-HH:mm", several joined by ","). */
	boolean isClosed(JSONObject shop) {
		if (shop.optBoolean("closed")) {
			return true;
		}
		Calendar now = Calendar.getInstance(ZONE);
		int min = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (String range : shop.optString("open_t").split(",")) {
			String[] se = range.trim().split("-");
			if (se.length != 2) {
				continue;
			}
			int s = minutes(se[0]);
			int e = minutes(se[1]);
			if (s <= e ? (min >= s && min < e) : (min >= s || min < e)) {
				return false;
			}
		}
		return true;
	}

	/** Sets the shop's "closed" flag, the seed's mark of a shop that is shut. */
	synchronized void closeShop(long sid) throws Exception {
		shopById.get(sid).put("closed", true);
	}

	String categoryName(long code) {
		return categoryNames.get(code);
	}

	/** md5 of the shop's menu, so the app knows when to reload it. */
	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	static String today() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(ZONE);
		return f.format(new Date());
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private String randomText(int len) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	// ---- orders (takeout, phone and group-dinner orders, their status history) ----

	/** One product line of an order. */
	static class OrderItem {
		int pid;
		int itemId;
		String name;
		int counts;
		double price;
	}

	/** One step of an order's status history (codes as the app reads them: 0 wait, 60 wait pay, 61 paid...). */
	static class OrderStatus {
		int status;
		long time;
		String msg = "";
		String attach = "";
	}

	/** An order the backend took. */
	static class Order {
		long id;
		/** 0 takeout, 1 phone order, 3 group dinner. */
		int type;
		/** The ordering user (null for a phone order), and the mobile the order was made with. */
		User user;
		String mobile = "";
		/** The backup phone (btel); for a phone order the device's udid. */
		String btel = "";
		String udid = "";
		JSONObject shop;
		List<OrderItem> products = new ArrayList<OrderItem>();
		/** The products' sum, the delivery fee, the lunchbox fee (all boxes), the price before discounts. */
		double goods;
		double dp;
		double lbp;
		double op;
		/** The coupon code and its value (9999 = free order up to 20). */
		String sc = "";
		int st;
		/** The account coupon used (coupon_id, par_value), or null. */
		Coupon coupon;
		/** The shop's activity and what it took off. */
		String aname = "";
		double aprice;
		/** What the user pays. */
		double total;
		String addr = "";
		String memo = "";
		double lat;
		double lng;
		int dist;
		/** 1 online, 0 cash. */
		int payCode;
		boolean paid;
		/** The current status, the last of history. */
		int status;
		List<OrderStatus> history = new ArrayList<OrderStatus>();
		long created;
		/** Commented (1) and the speed the user rated, in minutes. */
		int cm;
		int rate;

		/** The user's order of the items at the shop, with its fees and the form's address, memo and point. */
		void fill(User u, Map<String, String> p, JSONObject shop, List<OrderItem> items, double goods, int count) {
			user = u;
			mobile = u.mobile;
			btel = p.get("btel");
			this.shop = shop;
			products = items;
			this.goods = goods;
			dp = shop.optDouble("dp");
			lbp = shop.optDouble("lp") * count;
			addr = p.get("send_addr");
			memo = p.get("memo");
			lat = BackendServer.parseDouble(p.get("lat"));
			lng = BackendServer.parseDouble(p.get("lng"));
		}
	}

	/** An account coupon of a user. */
	static class Coupon {
		long id;
		double parValue;
		String parName = "";
		String ruleName = "";
		/** 0 any, 1 online, 2 cash. */
		int payType;
		/** 0 any, 1 takeout, 3 group dinner. */
		int orderType;
		/** yyyy-MM-dd, the last day it can be used. */
		String end = "";
		boolean used;

		/** Not used yet and not past its last day. */
		boolean usable() {
			return !used && end.compareTo(today()) >= 0;
		}
	}

	/** Every order, by id, in the order taken. */
	final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
	/** Each user's account coupons (seeded from "new_user_coupons" at first use). */
	final Map<User, List<Coupon>> coupons = new HashMap<User, List<Coupon>>();
	/** The order tickets of /uorder/getv: mobile to "r-ts", which the next order's info must carry. */
	final Map<String, String> orderTickets = new HashMap<String, String>();
	/** The coupon codes used by an order. */
	final Set<String> usedCodes = new HashSet<String>();
	private long nextOrderId = 20260001;
	private long nextCouponId = 5001;

	/** A new order with its id and created time, kept in orders; the caller fills it in and calls setStatus, all while holding the store. */
	synchronized Order newOrder(int type) {
		Order o = new Order();
		o.id = nextOrderId++;
		o.type = type;
		o.created = System.currentTimeMillis();
		orders.put(o.id, o);
		return o;
	}

	/** Moves the order to the status and records it in its history. */
	synchronized void setStatus(Order o, int status, String msg) {
		OrderStatus s = new OrderStatus();
		s.status = status;
		s.time = System.currentTimeMillis();
		s.msg = msg == null ? "" : msg;
		o.history.add(s);
		o.status = status;
	}

	synchronized Order order(long id) {
		return orders.get(id);
	}

	/** The user's orders, newest first. */
	synchronized List<Order> ordersOf(User u) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.user == u) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** The user's account coupons; a first call gives the seed's new-user coupons. */
	synchronized List<Coupon> coupons(User u) {
		List<Coupon> list = coupons.get(u);
		if (list == null) {
			list = new ArrayList<Coupon>();
			JSONArray seeded = seed.optJSONArray("new_user_coupons");
			for (int i = 0; seeded != null && i < seeded.length(); i++) {
				JSONObject j = seeded.optJSONObject(i);
				Coupon c = new Coupon();
				c.id = nextCouponId++;
				c.parValue = j.optDouble("par_value");
				c.parName = j.optString("par_name");
				c.ruleName = j.optString("use_rule_name");
				c.payType = j.optInt("pay_type");
				c.orderType = j.optInt("order_type");
				Calendar end = Calendar.getInstance(ZONE);
				end.add(Calendar.DAY_OF_MONTH, j.optInt("days"));
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				f.setTimeZone(ZONE);
				c.end = f.format(end.getTime());
				list.add(c);
			}
			coupons.put(u, list);
		}
		return list;
	}

	/** "yyyy-MM-dd HH:mm:ss" of a time in ms, as the app reads order times. */
	static String time(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(ZONE);
		return f.format(new Date(ms));
	}
}
