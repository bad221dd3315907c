/*
 * Stand-in for the app's backend, ordering area: a shop's details and menu, coupon codes, the
 * account coupons an order can use, takeout orders (with the price check), phone orders and the
 * payment order. Works on Store's seed shops and keeps the orders it takes in Store.orders.
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.parseDouble;
import static stubserver.BackendServer.parseInt;
import static stubserver.BackendServer.sendJson;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class OrderArea implements BackendServer.Area {
	private final Store store;

	OrderArea(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject r;
		switch (path) {
		case "/shop/getdetail": r = menu(parseInt(p.get("shopid"))); break;
		case "/shop/getsinfo": r = shopDetails(parseInt(p.get("sid"))); break;
		case "/sc/v": r = checkCode(p); break;
		case "/coupon/get_can_used_coupon": r = usableCoupons(p); break;
		case "/user_order/checkp": r = checkProducts(p); break;
		case "/uorder/getv": r = orderTicket(p); break;
		case "/immediateRecharge/createOrder": r = payOrder(p); break;
		case "/tel_order/getv": r = phoneTicket(p); break;
		case "/tel_order/submit": r = phoneOrder(p); break;
		case "/uorder/submit_v29": r = submit(p); break;
		default: return false;
		}
		sendJson(ex, r);
		return true;
	}

	// ---- shop and menu ----

	/** /shop/getdetail (shopid): shopid, closed, md5sum, the ten best sellers, and the menu's items. */
	private JSONObject menu(long sid) throws Exception {
		JSONObject shop = store.shopById.get(sid);
		if (shop == null) {
			return error(10201, "商家不存在");
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray items = shop.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONArray products = items.getJSONObject(i).getJSONArray("products");
			for (int k = 0; k < products.length(); k++) {
				all.add(products.getJSONObject(k));
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("sales") - a.optInt("sales");
			}
		});
		return ok().put("shopid", sid).put("closed", store.isClosed(shop) ? 1 : 0).put("md5sum", Store.md5(items.toString()))
				.put("sales", new JSONArray(all.subList(0, Math.min(10, all.size())))).put("items", items);
	}

	/** /shop/getsinfo (sid): the shop's details, tc = 1 when it takes phone orders only (closed now). */
	private JSONObject shopDetails(long sid) throws Exception {
		JSONObject shop = store.shopById.get(sid);
		if (shop == null) {
			return error(10201, "商家不存在");
		}
		JSONObject r = ok();
		for (Iterator<String> it = shop.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("items") && !k.equals("cgs") && !k.equals("closed")) {
				r.put(k, shop.get(k));
			}
		}
		// The shop details screen's parser reads the same answer under these names.
		r.put("shopname", shop.getString("sname")).put("minorname", shop.optString("mname")).put("long", shop.getDouble("lng"))
				.put("tmp_c", store.isClosed(shop) ? 1 : 0);
		return r.put("mobile", shop.optString("m")).put("tc", store.isClosed(shop) ? 1 : 0)
				.put("md5", Store.md5(shop.getJSONArray("items").toString()));
	}

	// ---- coupon codes ----

	/** The seed's coupon code, or null. */
	private JSONObject code(String code) throws Exception {
		JSONArray all = store.seed.getJSONArray("coupon_codes");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The code the app sends as sc: Base64 of the code reversed. */
	private static String openCode(String sc) {
		return new StringBuilder(new String(Base64.getMimeDecoder().decode(sc.trim()))).reverse().toString();
	}

	/**
	 * 0 when the code can be used at the shop now, else the app's rejection: 10119 unknown or
	 * used, 10120 expired, 10128 another shop's.
	 */
	private int codeState(JSONObject c, long sid) throws Exception {
		if (c == null || store.usedCodes.contains(c.getString("code"))) {
			return 10119;
		}
		if (!c.getString("et").startsWith("0000") && c.getString("et").compareTo(Store.today()) < 0) {
			return 10120;
		}
		return c.getLong("sid") != 0 && c.getLong("sid") != sid ? 10128 : 0;
	}

	/** /sc/v (sc, sid): t = the code's value (9999 = free order), or the rejection code; et = its last day. */
	private JSONObject checkCode(Map<String, String> p) throws Exception {
		JSONObject c = code(openCode(p.get("sc")));
		int state = codeState(c, parseInt(p.get("sid")));
		return ok().put("t", state != 0 ? state : c.getInt("t")).put("et", c == null ? "" : c.getString("et"));
	}

	// ---- account coupons and the price check ----

	/** /coupon/get_can_used_coupon (uid, mobile, order_type, total_price, shop_id): page[] of the user's unused coupons. */
	private JSONObject usableCoupons(Map<String, String> p) throws Exception {
		Store.User u = store.user(p.get("mobile"));
		if (u == null || u.uid != parseInt(p.get("uid"))) {
			return error(10101, "请先登录");
		}
		JSONArray page = new JSONArray();
		for (Store.Coupon c : store.coupons(u)) {
			if (c.usable() && (c.orderType == 0 || c.orderType == parseInt(p.get("order_type")))) {
				page.put(json(c));
			}
		}
		return ok().put("page", page);
	}

	/** /user_order/checkp (pids=1,2): each dish's price now, stopped or taken off the menu. */
	private JSONObject checkProducts(Map<String, String> p) throws Exception {
		JSONArray products = new JSONArray();
		for (String pid : p.get("pids").split(",")) {
			Store.Dish d = store.dishes.get(parseInt(pid));
			if (d != null) {
				products.put(new JSONObject().put("pid", d.product.getInt("id")).put("price", d.product.getDouble("curr_price"))
						.put("is_stop", d.product.optInt("stop")).put("is_down", d.product.optInt("down")));
			}
		}
		return ok().put("products", products);
	}

	/** The shop changes a dish's price (curr_price), as a shop's owner does between two orders. */
	public void setPrice(int pid, double price) throws Exception {
		synchronized (store) {
			store.dishes.get(pid).product.put("curr_price", price);
		}
	}

	// ---- takeout orders ----

	private final Random random = new Random();

	private Store.User userByTid(String tid) {
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (tid.equals(u.token)) {
					return u;
				}
			}
		}
		return null;
	}

	/** /uorder/getv (m, tid, pw): a ticket r and ts, which the order's info must carry. */
	private JSONObject orderTicket(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		int r = random.nextInt(900000) + 100000;
		long ts = System.currentTimeMillis();
		synchronized (store) {
			store.orderTickets.put(p.get("m"), r + "-" + ts);
		}
		return ok().put("r", r).put("ts", ts);
	}

	/**
	 * Reads "id,name,count,price;..." against the shop's menu: the items, or null after putting
	 * 10015 and the changed dish into err.
	 */
	private List<Store.OrderItem> items(JSONObject shop, String products, JSONObject[] err) throws Exception {
		List<Store.OrderItem> list = new ArrayList<Store.OrderItem>();
		for (String line : products.split(";")) {
			String[] f = line.split(",");
			Store.OrderItem it = new Store.OrderItem();
			it.pid = parseInt(f[0]);
			it.counts = parseInt(f[f.length - 2]);
			it.price = parseDouble(f[f.length - 1]);
			Store.Dish d = store.dishes.get(it.pid);
			if (d == null || d.shop != shop || d.product.optInt("stop") == 1 || d.product.optInt("down") == 1
					|| Math.abs(d.product.getDouble("curr_price") - it.price) > 0.001 || it.counts <= 0) {
				String name = d == null ? line : d.product.getString("name");
				err[0] = error(10015, "菜品\"" + name + "\"已发生变化,请确定价格后重新下单");
				return null;
			}
			it.itemId = d.itemId;
			it.name = d.product.getString("name");
			list.add(it);
		}
		return list;
	}

	/**
	 * /uorder/submit_v29: checks the session (tid and info = DdRC4(mobile-pwd-r-ts)), the shop,
	 * the dishes' prices, the minimum, the coupon code and the account coupon; takes the order
	 * and answers orderid and total_price, what is left to pay.
	 */
	private JSONObject submit(Map<String, String> p) throws Exception {
		String tid = p.get("tid");
		Store.User u = userByTid(tid);
		if (u == null || tid.length() < 26) {
			return error(10115);
		}
		String[] info = BackendServer.rc4(p.get("info"), Store.key(tid)).split("-");
		synchronized (store) {
			String ticket = store.orderTickets.remove(u.mobile);
			if (info.length != 4 || !info[0].equals(u.mobile) || !info[1].equals(u.pwd) || !(info[2] + "-" + info[3]).equals(ticket)) {
				return error(10102);
			}
		}
		JSONObject shop = store.shopById.get((long) parseInt(p.get("sid")));
		if (shop == null || shop.optInt("iscontract") == 0) {
			return error(-1, "该店暂不接单");
		}
		if (store.isClosed(shop)) {
			return error(10109, "餐厅已打烊");
		}
		JSONObject[] err = new JSONObject[1];
		List<Store.OrderItem> items = items(shop, p.get("products"), err);
		if (items == null) {
			return err[0];
		}
		double goods = 0;
		int count = 0;
		for (Store.OrderItem it : items) {
			goods += it.price * it.counts;
			count += it.counts;
		}
		if (goods < shop.optDouble("min_p")) {
			return error(10111, "未达到起送价");
		}
		boolean online = "1".equals(p.get("paycode"));
		double op = goods + shop.optDouble("dp") + shop.optDouble("lp") * count;
		double off = 0;
		JSONObject code = null;
		if (!p.get("sc").trim().isEmpty()) {
			code = code(openCode(p.get("sc")));
			if (codeState(code, shop.getLong("sid")) != 0) {
				return error(10121, "优惠券已过期");
			}
			off += code.getInt("t") == 9999 ? Math.min(20, op) : code.getInt("t");
		}
		Store.Coupon coupon = null;
		if (!p.get("coupon_id").isEmpty()) {
			for (Store.Coupon c : store.coupons(u)) {
				if (String.valueOf(c.id).equals(p.get("coupon_id")) && c.usable()
						&& (c.payType == 0 || (c.payType == 1) == online) && c.orderType != 3) {
					coupon = c;
				}
			}
			if (coupon == null) {
				return error(10121, "优惠券已过期");
			}
			off += coupon.parValue;
		}
		// The shop's activity "满X减Y" takes Y off goods of X or more.
		Matcher m = Pattern.compile("满(\\d+)减(\\d+)").matcher(shop.optString("activity"));
		double aprice = m.find() && goods >= Integer.parseInt(m.group(1)) ? Integer.parseInt(m.group(2)) : 0;
		Store.Order o;
		synchronized (store) {
			o = store.newOrder(0);
			o.fill(u, p, shop, items, goods, count);
			o.op = op;
			if (code != null) {
				o.sc = code.getString("code");
				o.st = code.getInt("t");
				store.usedCodes.add(o.sc);
			}
			if (coupon != null) {
				coupon.used = true;
				o.coupon = coupon;
			}
			o.aname = aprice > 0 ? shop.optString("activity") : "";
			o.aprice = aprice;
			o.total = Math.max(0, Math.round((op - off - aprice) * 100) / 100.0);
			o.dist = parseInt(p.get("dist"));
			o.payCode = online ? 1 : 0;
			for (Store.OrderItem it : items) {
				Integer n = u.eaten.get(it.pid);
				u.eaten.put(it.pid, (n == null ? 0 : n) + it.counts);
			}
			if (online && o.total > 0) {
				store.setStatus(o, 60, "等待支付");
			} else {
				store.setStatus(o, 0, "等待商家接单");
			}
		}
		System.out.println("[backend] order " + o.id + " of " + u.mobile + " at " + shop.getString("sname") + ": " + o.total);
		return ok().put("orderid", String.valueOf(o.id)).put("total_price", o.total);
	}

	// ---- phone orders ----

	/** The keys handed out by /tel_order/getv, each to the device (udid) that asked. */
	private final Map<String, String> phoneTickets = new java.util.LinkedHashMap<String, String>();

	/** /tel_order/getv (udid, [m]): r, the key of the order's info, and ts. */
	private JSONObject phoneTicket(Map<String, String> p) throws Exception {
		int r = random.nextInt(900000) + 100000;
		synchronized (phoneTickets) {
			phoneTickets.put(String.valueOf(r), p.get("udid"));
		}
		return ok().put("r", r).put("ts", System.currentTimeMillis());
	}

	/**
	 * /tel_order/submit (sid, sname, dist, total_price, lng, lat, products, ud, info): info =
	 * DdRC4("lng#lat[#mobile]", r) with an r of getv. Records the order the user phones the shop
	 * about (type 1), with the menu's items, and answers its orderid.
	 */
	private JSONObject phoneOrder(Map<String, String> p) throws Exception {
		String plain = null;
		synchronized (phoneTickets) {
			for (String r : phoneTickets.keySet()) {
				String open = BackendServer.rc4(p.get("info"), r);
				if (open.matches("-?[\\d.]+#-?[\\d.]+(#1\\d{10})?")) {
					plain = open;
					phoneTickets.remove(r);
					break;
				}
			}
		}
		if (plain == null) {
			return error(10102, "验证失败");
		}
		JSONObject shop = store.shopById.get((long) parseInt(p.get("sid")));
		if (shop == null) {
			return error(10201, "商家不存在");
		}
		JSONObject[] err = new JSONObject[1];
		List<Store.OrderItem> items = items(shop, p.get("products"), err);
		if (items == null) {
			return err[0];
		}
		String[] f = plain.split("#");
		Store.Order o;
		synchronized (store) {
			o = store.newOrder(1);
			o.mobile = f.length > 2 ? f[2] : "";
			o.udid = p.get("ud");
			o.shop = shop;
			o.products = items;
			for (Store.OrderItem it : items) {
				o.goods += it.price * it.counts;
			}
			o.total = parseDouble(p.get("total_price"));
			o.dp = shop.optDouble("dp");
			o.lbp = o.total - o.goods - o.dp;
			o.op = o.total;
			o.lng = parseDouble(f[0]);
			o.lat = parseDouble(f[1]);
			o.dist = parseInt(p.get("dist"));
			store.setStatus(o, 0, "电话订餐");
		}
		System.out.println("[backend] phone order " + o.id + " at " + shop.getString("sname") + ": " + o.total);
		return ok().put("orderid", String.valueOf(o.id));
	}

	// ---- payment ----

	/** The pending payments through a pay channel: trade id to {order id, amount}. */
	private final Map<String, double[]> trades = new java.util.LinkedHashMap<String, double[]>();

	/**
	 * P/immediateRecharge/createOrder (m, tid, pw, oid, uid, payAmount, total_price,
	 * payChannelCode): payAmount is what the wallet pays. When it covers the order, the wallet is
	 * charged and the order is paid; else a trade for the rest is opened through the channel (id,
	 * callBackUrl), and the order stays unpaid until that channel reports.
	 */
	private JSONObject payOrder(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		Store.User u = store.user(p.get("m"));
		Store.Order o = store.order(parseInt(p.get("oid")));
		if (o == null || o.user != u) {
			return error(10201, "订单不存在");
		}
		if (o.paid || o.status != 60) {
			return error(10202, "订单已支付或已取消");
		}
		double wallet = parseDouble(p.get("payAmount"));
		synchronized (store) {
			if (wallet > u.balance + 0.001) {
				return error(10203, "余额不足");
			}
			if (wallet + 0.001 >= o.total) {
				u.balance = Math.round((u.balance - o.total) * 100) / 100.0;
				o.paid = true;
				store.setStatus(o, 62, "订单已支付,待商家确认接单");
				System.out.println("[backend] order " + o.id + " paid from the wallet: " + o.total);
				return ok().put("id", "W" + o.id).put("callBackUrl", "");
			}
			String id = "T" + o.id + "-" + (trades.size() + 1);
			trades.put(id, new double[] { o.id, o.total - wallet });
			JSONArray modes = store.seed.getJSONArray("pay_modes");
			String callback = "";
			for (int i = 0; i < modes.length(); i++) {
				if (modes.getJSONObject(i).getInt("code") == parseInt(p.get("payChannelCode"))) {
					callback = modes.getJSONObject(i).getString("callback");
				}
			}
			return ok().put("id", id).put("callBackUrl", callback.isEmpty() ? modes.getJSONObject(0).getString("callback") : callback);
		}
	}

	/** The user's wallet gets money, as a recharge done elsewhere leaves it. */
	public void credit(String mobile, double amount) {
		synchronized (store) {
			store.user(mobile).balance += amount;
		}
	}

	/** The user's wallet balance. */
	public double balance(String mobile) {
		synchronized (store) {
			return store.user(mobile).balance;
		}
	}

	/**
	 * The order with the fields the app's order parsers read (oid, mobile, sid, shopname, addr,
	 * memo, total, op, sc, st, dp, lbp, ot, products[], all[] oldest first...).
	 */
	static JSONObject json(Store.Order o) throws Exception {
		JSONArray products = new JSONArray();
		for (Store.OrderItem it : o.products) {
			products.put(new JSONObject().put("id", it.pid).put("item_id", it.itemId).put("name", it.name)
					.put("counts", it.counts).put("price", it.price));
		}
		JSONArray all = new JSONArray();
		for (Store.OrderStatus s : o.history) {
			all.put(new JSONObject().put("status", s.status).put("time", Store.time(s.time)).put("ret_msg", s.msg)
					.put("attach_info", s.attach));
		}
		JSONObject r = new JSONObject().put("oid", o.id).put("orderid", String.valueOf(o.id)).put("order_type", o.type)
				.put("mobile", o.mobile).put("btel", o.btel).put("sid", o.shop.getLong("sid")).put("shopname", o.shop.getString("sname"))
				.put("pic_url", o.shop.optString("pic_url")).put("addr", o.addr).put("memo", o.memo).put("total", o.total)
				.put("op", o.op).put("sc", o.sc).put("st", o.st).put("dp", o.dp).put("lbp", o.lbp).put("aname", o.aname)
				.put("aprice", o.aprice).put("dinein", 0).put("cm", o.cm).put("ot", Store.time(o.created))
				.put("status", o.status).put("paid", o.paid ? 1 : 0).put("pay_code", o.payCode)
				.put("products", products).put("all", all);
		if (o.rate > 0) {
			r.put("rate", o.rate);
		}
		if (o.coupon != null) {
			r.put("coupon_price", String.valueOf(o.coupon.parValue)).put("coupon_list", new JSONArray().put(json(o.coupon)));
		}
		return r;
	}

	/** An account coupon with the fields the app's Coupon reads. */
	static JSONObject json(Store.Coupon c) throws Exception {
		return new JSONObject().put("coupon_id", c.id).put("par_value", String.valueOf(c.parValue)).put("par_name", c.parName)
				.put("use_rule_name", c.ruleName).put("pay_type", c.payType).put("order_type", c.orderType)
				.put("near_invalid", 0).put("can_use", c.used ? 0 : 1).put("end_date", c.end);
	}

	/** The last order taken, as json(order), or null: what a test checks in the backend. */
	public JSONObject lastOrder() throws Exception {
		synchronized (store) {
			Store.Order last = null;
			for (Store.Order o : store.orders.values()) {
				last = o;
			}
			return last == null ? null : json(last);
		}
	}
}
