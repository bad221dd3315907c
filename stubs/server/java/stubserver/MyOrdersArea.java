/*
 * Stand-in for the app's backend, my-orders area: the user's orders of the day and the device's
 * phone orders, one order's details and status history, the heartbeat of open orders, cancel,
 * urge, comment, confirm, refund, the courier's track, and the shop-data error reports. Works on
 * the orders Store keeps (taken by OrderArea) and moves an order along its statuses when a test,
 * acting as the shop or the courier, calls advance().
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.parseInt;
import static stubserver.BackendServer.sendJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class MyOrdersArea implements BackendServer.Area {
	private final Store store;
	/** The shop-data error reports received: "sid|mobile|msg". */
	private final List<String> reports = new ArrayList<String>();
	/** The comments received: "oid|speed|pid|text". */
	private final List<String> comments = new ArrayList<String>();
	/** The urges received: "oid|msg". */
	private final List<String> urges = new ArrayList<String>();
	/** A courier's trip from the shop to the user, in ms. */
	static final long TRIP = 20 * 60 * 1000L;

	MyOrdersArea(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject r;
		switch (path) {
		case "/dd_op_test/telorder/errorCorrection": r = errorCorrection(p); break;
		case "/uorder/refund_type": r = refundTypes(); break;
		case "/comment/save": r = comment(p); break;
		case "/user_order/getall": r = today(p); break;
		case "/tel_order/his_p": r = phoneOrders(p); break;
		case "/user_order/heartbeat": r = heartbeat(p); break;
		case "/user_order/so": r = details(p); break;
		case "/user_order/os": r = statuses(p); break;
		case "/user_order/urge": r = urge(p); break;
		case "/user_order/cancel": r = cancel(p, false); break;
		case "/rrorder/member_cancel": r = cancel(p, true); break;
		case "/user_order/confirm": r = confirm(p); break;
		case "/user_order/payok": r = payok(p); break;
		case "/uorder/askfor_refund": r = askForRefund(p); break;
		case "/order_ex/o_loc": r = track(p); break;
		default: return false;
		}
		sendJson(ex, r);
		return true;
	}

	/** The error reports received so far, "sid|mobile|msg". */
	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The urges received so far, "oid|msg". */
	public synchronized List<String> urges() {
		return new ArrayList<String>(urges);
	}

	/**
	 * The backend moves the order one step along, as the shop and the courier do: a new or paid
	 * order is accepted (2), an accepted one sent (5), a sent one delivered (51), a delivered one
	 * closed (99). Returns the new status.
	 */
	public int advance(long oid) {
		Store.Order o = store.order(oid);
		switch (o.status) {
		case 0: case 1: case 10: case 61: case 62:
			store.setStatus(o, 2, "商家已接单,正在准备");
			break;
		case 2: case 7: case 20: case 21: case 22: case 29: case 53: case 101:
			store.setStatus(o, 5, "餐点已送出,配送员: " + courier(o)[0]);
			break;
		case 5: case 50: case 100: case 102:
			store.setStatus(o, 51, "餐点已送达");
			break;
		case 51:
			store.setStatus(o, 99, "订单已完成");
			break;
		default:
			break;
		}
		return o.status;
	}

	/** The user ordered the same n more times today (on another phone): copies made just before it. */
	public void repeat(long oid, int n) {
		Store.Order o = store.order(oid);
		synchronized (store) {
			for (int i = 1; i <= n; i++) {
				Store.Order c = store.newOrder(o.type);
				c.user = o.user;
				c.mobile = o.mobile;
				c.shop = o.shop;
				c.products = o.products;
				c.goods = o.goods;
				c.dp = o.dp;
				c.lbp = o.lbp;
				c.op = o.op;
				c.total = o.total;
				c.addr = o.addr;
				c.lat = o.lat;
				c.lng = o.lng;
				c.payCode = o.payCode;
				c.created = o.created - i;
				store.setStatus(c, o.status, o.history.get(o.history.size() - 1).msg);
			}
		}
	}

	/** ms pass for the order: it and each of its statuses happened that much earlier. */
	public void age(long oid, long ms) {
		Store.Order o = store.order(oid);
		synchronized (store) {
			o.created -= ms;
			for (Store.OrderStatus st : o.history) {
				st.time -= ms;
			}
		}
	}

	/** The order as the stand-in holds it: id, status, cm, paid and the statuses in order. */
	public String order(long oid) {
		Store.Order o = store.order(oid);
		synchronized (store) {
			StringBuilder sb = new StringBuilder();
			for (Store.OrderStatus st : o.history) {
				sb.append(sb.length() == 0 ? "" : ",").append(st.status);
			}
			return o.id + " status=" + o.status + " cm=" + o.cm + " paid=" + o.paid + " history=" + sb;
		}
	}

	// ---- the user's orders ----

	/** The order of the mobile's user (not a phone order), or null. */
	private Store.Order ordered(String mobile, String oid) {
		Store.Order o = store.order(parseInt(oid));
		Store.User u = store.user(mobile);
		return o == null || u == null || o.user != u || o.type == 1 ? null : o;
	}

	/**
	 * OrderArea's order json with the app's order_type (0 is a phone order there: a takeout order
	 * is 1) and, as mobile, the shop's phone, which the detail page shows and calls as 商家电话.
	 */
	private static JSONObject json(Store.Order o) throws Exception {
		return OrderArea.json(o).put("order_type", o.type == 0 ? 1 : o.type).put("mobile", o.shop.optString("tel"));
	}

	static boolean closed(int status) {
		switch (status) {
		case 3: case 4: case 30: case 31: case 32: case 40: case 6: case 99: case 96: case 97: case 98:
			return true;
		default:
			return false;
		}
	}

	/** /user_order/getall (uid, tid, m, pw, page, count): today's orders, newest first, and what they cost. */
	private JSONObject today(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		List<Store.Order> list = new ArrayList<Store.Order>();
		double sum = 0;
		synchronized (store) {
			for (Store.Order o : store.ordersOf(store.user(p.get("m")))) {
				if (o.type != 1 && Store.time(o.created).startsWith(Store.today())) {
					list.add(o);
					sum += o.status == 3 || o.status == 4 || (o.status >= 30 && o.status <= 32) || o.status == 40 ? 0 : o.total;
				}
			}
		}
		int count = Math.max(1, parseInt(p.get("count")));
		int from = Math.max(0, parseInt(p.get("page")) - 1) * count;
		JSONArray arr = new JSONArray();
		for (int i = from; i < Math.min(list.size(), from + count); i++) {
			synchronized (store) {
				arr.put(json(list.get(i)));
			}
		}
		return ok().put("consume_price", String.valueOf(Math.round(sum * 100) / 100.0)).put("server_ts", System.currentTimeMillis())
				.put("order_msg", arr);
	}

	/** /tel_order/his_p (udid, page, count): the phone orders made on that device, newest first. */
	private JSONObject phoneOrders(Map<String, String> p) throws Exception {
		List<Store.Order> list = new ArrayList<Store.Order>();
		synchronized (store) {
			for (Store.Order o : store.orders.values()) {
				if (o.type == 1 && o.udid.equals(p.get("udid"))) {
					list.add(0, o);
				}
			}
		}
		int count = Math.max(1, parseInt(p.get("count")));
		int from = Math.max(0, parseInt(p.get("page")) - 1) * count;
		JSONArray arr = new JSONArray();
		for (int i = from; i < Math.min(list.size(), from + count); i++) {
			synchronized (store) {
				JSONObject j = OrderArea.json(list.get(i));
				arr.put(new JSONObject().put("order_type", 0).put("tel_oid", j.get("orderid")).put("total", j.get("total"))
						.put("ordertime", j.get("ot")).put("sid", j.get("sid")).put("cm", j.get("cm")).put("pic_url", j.get("pic_url"))
						.put("shopname", j.get("shopname")).put("products", j.get("products")));
			}
		}
		return ok().put("tel_order", arr);
	}

	/** /user_order/heartbeat (uid, m_oid = mobile, tokenid, pw): the current status of each open order; 10114 when none. */
	private JSONObject heartbeat(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m_oid"), p.get("tokenid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		JSONArray arr = new JSONArray();
		synchronized (store) {
			for (Store.Order o : store.ordersOf(store.user(p.get("m_oid")))) {
				if (o.type != 1 && !closed(o.status)) {
					Store.OrderStatus st = o.history.get(o.history.size() - 1);
					arr.put(new JSONObject().put("orderid", o.id).put("status", st.status).put("time", Store.time(st.time))
							.put("ret_msg", st.msg).put("attach_info", st.attach));
				}
			}
		}
		return arr.length() == 0 ? error(10114, "没有未完成的订单") : ok().put("order_msg", arr);
	}

	/** /user_order/so (uid, m, oid, tid, pw): the order with its statuses (oldest first) and the server's time in ms. */
	private JSONObject details(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		Store.Order o = ordered(p.get("m"), p.get("oid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		synchronized (store) {
			JSONObject r = json(o);
			r.put("ret_code", 0).put("ret_msg", "ok").put("server_ts", System.currentTimeMillis());
			return r;
		}
	}

	/** /user_order/os (uid, m, oid, tid, pw): server_ts, oid, cm, rate and all[] oldest first. */
	private JSONObject statuses(Map<String, String> p) throws Exception {
		JSONObject d = details(p);
		if (d.getInt("ret_code") != 0) {
			return d;
		}
		JSONObject r = ok().put("server_ts", d.get("server_ts")).put("oid", d.get("oid")).put("cm", d.get("cm")).put("all", d.get("all"));
		return d.has("rate") ? r.put("rate", d.get("rate")) : r;
	}

	/** /user_order/urge (mobile, tokenid, orderid, msg, pw): the shop is urged about an open order. */
	private JSONObject urge(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		Store.Order o = ordered(p.get("mobile"), p.get("orderid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		if (closed(o.status)) {
			return error(10132, "订单已关闭");
		}
		synchronized (this) {
			urges.add(o.id + "|" + p.get("msg"));
		}
		return ok();
	}

	/** /user_order/cancel and, for a group dinner's order, /rrorder/member_cancel: only before the shop accepts (or, group, once paid). */
	private JSONObject cancel(Map<String, String> p, boolean group) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		Store.Order o = ordered(p.get("mobile"), p.get("orderid"));
		if (rc != 0 || o == null || (o.type == 3) != group) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		int s = o.status;
		if (!(s == 0 || s == 1 || s == 10 || (group && (s == 61 || s == 62)))) {
			return error(10131, "商家已接单,不能取消");
		}
		store.setStatus(o, 4, "亲,您已经自行取消订单。");
		return ok();
	}

	/** /user_order/confirm (mobile, tokenid, orderid, pw): the user has the meal; the order is done (6). */
	private JSONObject confirm(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tokenid"), p.get("pw"));
		Store.Order o = ordered(p.get("mobile"), p.get("orderid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		if (!closed(o.status)) {
			store.setStatus(o, 6, "订单已完成");
		}
		return ok();
	}

	/** /user_order/payok (tid, oid, pw, m): the app reports a payment; only a paid order counts. */
	private JSONObject payok(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		Store.Order o = ordered(p.get("m"), p.get("oid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		return o.paid ? ok() : error(10133, "订单未支付");
	}

	/** /uorder/askfor_refund (m, oid, tid, pw, reason, refund_id): a paid order goes to refund asked (69). */
	private JSONObject askForRefund(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		Store.Order o = ordered(p.get("m"), p.get("oid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		if (!o.paid || o.status == 69 || closed(o.status)) {
			return error(10134, "该订单不能申请退款");
		}
		store.setStatus(o, 69, "退款申请已提交,等待客服确认");
		synchronized (store) {
			o.history.get(o.history.size() - 1).attach = p.get("refund_id") + "|" + p.get("reason");
		}
		return ok();
	}

	// ---- delivery tracking ----

	/** Where the courier of the order is now (lat, lng), the track's last point; null before it is sent. */
	public double[] courierAt(long oid) throws Exception {
		JSONArray loc = points(store.order(oid));
		if (loc.length() == 0) {
			return null;
		}
		JSONObject last = loc.getJSONObject(loc.length() - 1);
		return new double[] { last.getDouble("lat"), last.getDouble("lng") };
	}

	/** The track from the shop toward the user since the order was sent: a point a minute, oldest first, along a trip of TRIP ms. */
	private JSONArray points(Store.Order o) throws Exception {
		JSONArray loc = new JSONArray();
		synchronized (store) {
			long sent = 0;
			for (Store.OrderStatus st : o.history) {
				if (st.status == 5 || st.status == 50 || st.status == 100 || st.status == 102) {
					sent = st.time;
				}
			}
			double lat0 = o.shop.optDouble("lat");
			double lng0 = o.shop.optDouble("lng");
			double lat1 = o.lat > 0 ? o.lat : lat0;
			double lng1 = o.lng > 0 ? o.lng : lng0;
			long now = System.currentTimeMillis();
			for (long t = sent; sent > 0 && t <= now; t += 60000) {
				double f = Math.min(1, (t - sent) / (double) TRIP);
				loc.put(new JSONObject().put("t", Store.time(t)).put("lat", lat0 + (lat1 - lat0) * f).put("lng", lng0 + (lng1 - lng0) * f));
				if (f >= 1 || o.status == 51 || closed(o.status)) {
					break;
				}
			}
		}
		return loc;
	}

	/** The order's courier: name and phone, one of the shop's. */
	private static String[] courier(Store.Order o) {
		long sid = o.shop.optLong("sid");
		return new String[] { "配送员" + (sid % 10), "1390000" + String.format("%04d", sid) };
	}

	/**
	 * /order_ex/o_loc (m, oid, p, tid, t): the courier and, once sent, the track from the shop
	 * toward the user, a point a minute (oldest first) along a trip of TRIP ms.
	 */
	private JSONObject track(Map<String, String> p) throws Exception {
		String tid = p.get("tid");
		int rc = store.check(p.get("m"), tid, p.get("p"));
		Store.Order o = ordered(p.get("m"), p.get("oid"));
		if (rc != 0 || o == null) {
			return rc != 0 ? error(rc) : error(10130, "订单不存在");
		}
		JSONArray loc = points(o);
		String[] c = courier(o);
		return ok().put("oid", o.id).put("ex_name", c[0]).put("ex_m", c[1]).put("ex_btel", c[1]).put("status", o.status)
				.put("track", 1).put("loc", loc);
	}

	/** The comments received so far, "oid|speed|pid|text". */
	public synchronized List<String> comments() {
		return new ArrayList<String>(comments);
	}

	// ---- comments ----

	/** uid, mobile, oid, speed (0-3), tid, pw, cm (text), pid (praised product ids); a phone order's also udid and sid. */
	private JSONObject comment(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("mobile"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		Store.Order o = store.order(parseInt(p.get("oid")));
		Store.User u = store.user(p.get("mobile"));
		synchronized (store) {
			if (o != null && o.user != u && !(o.type == 1 && o.udid.equals(p.get("udid")))) {
				return error(10130, "订单不存在");
			}
			if (o != null) {
				o.cm = 1;
			}
		}
		synchronized (this) {
			comments.add(p.get("oid") + "|" + p.get("speed") + "|" + p.get("pid") + "|" + p.get("cm"));
		}
		return ok().put("credit", 0);
	}

	// ---- shop-data error report ----

	/** sid, m, type, msg, tid, pwd (plain), v: 10101 when the mobile is not a logged-in user, 90017 for no shop or text. */
	private JSONObject errorCorrection(Map<String, String> p) throws Exception {
		Store.User u = store.user(p.get("m"));
		synchronized (store) {
			if (u == null || !p.get("tid").equals(u.token) || !p.get("pwd").equals(u.pwd)) {
				return error(10101, "手机未认证");
			}
		}
		if (!store.shopById.containsKey((long) parseInt(p.get("sid"))) || p.get("msg").trim().isEmpty()) {
			return error(90017, "提交信息未成功");
		}
		synchronized (this) {
			reports.add(p.get("sid") + "|" + p.get("m") + "|" + p.get("msg"));
		}
		return ok();
	}

	// ---- refund ----

	/** category[] {type, refund_reason}. */
	private JSONObject refundTypes() throws Exception {
		JSONArray category = new JSONArray();
		String[] reasons = { "商家不接单", "送餐太慢", "不想要了", "其他原因" };
		for (int i = 0; i < reasons.length; i++) {
			category.put(new JSONObject().put("type", i + 1).put("refund_reason", reasons[i]));
		}
		return ok().put("category", category);
	}
}
