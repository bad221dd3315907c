/*
 * Stand-in for the app's backend, account area: points rules, nickname and spare phone, the
 * address book, the wallet's bills, recharge products and orders (paid only when the payment's
 * notice comes, which tests send by code), feedback, the coupons pages, the update's apk (ranged
 * GETs) and the avatar upload. The work is done in memory, on Store's users.
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.parseInt;
import static stubserver.BackendServer.send;
import static stubserver.BackendServer.sendJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class AccountArea implements BackendServer.Area {
	/** The points a sent feedback earns. */
	public static final int FEEDBACK_CREDIT = 2;

	/** One feedback: who sent what when, and the staff's reply. */
	static class Feedback {
		String mobile, text, ts, reply = "", replyTs = "";
	}

	private final Store store;
	/** Bills of each uid, oldest first. */
	private final Map<Integer, List<JSONObject>> bills = new HashMap<Integer, List<JSONObject>>();
	/** Recharge orders by id: uid, productId, paid. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	/** Spare phones by mobile. */
	private final Map<String, String> spare = new HashMap<String, String>();
	/** All feedback, oldest first. */
	private final List<Feedback> feedback = new ArrayList<Feedback>();
	/** Uploaded avatars by mobile. */
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final JSONArray products;
	private int nextBill = 1;
	private int nextOrder = 1;

	public AccountArea(Store store) throws Exception {
		this.store = store;
		products = new JSONArray();
		double[][] amounts = { { 50, 50 }, { 100, 105 }, { 200, 215 }, { 300, 330 } };
		for (int i = 0; i < amounts.length; i++) {
			products.put(new JSONObject().put("id", i + 1).put("productName", String.valueOf((int) amounts[i][0]))
					.put("productInfo", "充" + (int) amounts[i][0] + "得" + (int) amounts[i][1])
					.put("payAmount", amounts[i][0]).put("rechargeAmount", amounts[i][1]).put("productState", 1)
					.put("iconilePath1", "").put("iconilePath2", ""));
		}
	}

	@Override
	public boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject r;
		switch (path) {
		case "/ucredit/info": r = creditRules(); break;
		case "/ruser/mod_name": r = modName(p); break;
		case "/ruser/submit": r = submitUser(p); break;
		case "/account/getAccountDetailBillPage": r = billPage(p); break;
		case "/account/setAccountDetailBillRead": r = billRead(p); break;
		case "/advanceRecharge/getActivedProducts": r = ok().put("activedProductList", activeProducts()); break;
		case "/advanceRecharge/createOrder": r = createOrder(p); break;
		case "/fb/recvall": r = publicFeedback(p); break;
		case "/fb/recv": r = myFeedback(p); break;
		case "/fb/submit": r = submitFeedback(p); break;
		case "/dd_op_test/appuser/uploadAvatar": r = uploadAvatar(p, ex); break;
		case "/dd_rc/coupon/my_coupon.html":
		case "/dd_rc/coupon/coupon_history.html":
			send(ex, 200, "text/html; charset=utf-8", couponPage(path.endsWith("history.html"), parseInt(p.get("userid"))).getBytes("UTF-8"));
			return true;
		default:
			if (path.startsWith("/apk/")) {
				sendApk(path, ex);
				return true;
			}
			if (path.startsWith("/avatar/")) {
				byte[] img;
				synchronized (this) {
					img = avatars.get(path.substring(8, path.length() - 4));
				}
				if (img == null) {
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, "image/jpeg", img);
				}
				return true;
			}
			return false;
		}
		sendJson(ex, r);
		return true;
	}

	// ---- points, profile, addresses ----

	private JSONObject creditRules() throws Exception {
		JSONArray rules = new JSONArray();
		String[][] list = { { "每日启动", "每天第一次打开应用得" + store.seed.optInt("start_credit") + "点点币" },
				{ "意见反馈", "每条被受理的反馈得" + FEEDBACK_CREDIT + "点点币" }, { "使用", "点点币可在下单时抵扣" } };
		for (String[] rule : list) {
			rules.put(new JSONObject().put("name", rule[0]).put("rule", rule[1]));
		}
		return ok().put("title", "点点币规则").put("memo", "点点币是对用户的奖励").put("rules", rules);
	}

	/** /ruser/mod_name (m, tid, pw, nm, bakp). */
	private JSONObject modName(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		synchronized (store) {
			store.user(p.get("m")).nickname = p.get("nm");
		}
		synchronized (this) {
			spare.put(p.get("m"), p.get("bakp"));
		}
		return ok();
	}

	/** /ruser/submit (uid, m, tid, nm, pw, addr joined by ";", memo): the user's profile and addresses. */
	private JSONObject submitUser(Map<String, String> p) throws Exception {
		int rc = store.check(p.get("m"), p.get("tid"), p.get("pw"));
		if (rc != 0) {
			return error(rc);
		}
		synchronized (store) {
			Store.User u = store.user(p.get("m"));
			u.nickname = p.get("nm");
			u.addr = p.get("addr").isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(p.get("addr").split(";")));
			u.memo = p.get("memo").isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(p.get("memo").split(";")));
		}
		return ok();
	}

	/** The spare phone the user last saved, or null. */
	public synchronized String sparePhone(String mobile) {
		return spare.get(mobile);
	}

	/** The user's nickname and addresses as the backend keeps them. */
	public List<String> profile(String mobile) {
		synchronized (store) {
			Store.User u = store.user(mobile);
			List<String> list = new ArrayList<String>();
			list.add(u.nickname);
			list.addAll(u.addr);
			return list;
		}
	}

	/** The user's points. */
	public int credits(String mobile) {
		synchronized (store) {
			return store.user(mobile).credits;
		}
	}

	// ---- wallet ----

	/**
	 * A trade on the user's wallet, as the backend records it when an order is paid from it
	 * (typeId 2) or money comes in (typeId 1): moves the balance and adds an unread bill.
	 */
	public String trade(String mobile, int typeId, double amount, String name) throws Exception {
		synchronized (store) {
			Store.User u = store.user(mobile);
			double old = u.balance;
			u.balance = Math.round((old + (typeId == 1 ? amount : -amount)) * 100) / 100.0;
			long now = System.currentTimeMillis();
			String id = String.valueOf(nextBill++);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(Store.ZONE);
			JSONObject bill = new JSONObject().put("id", id).put("uid", u.uid).put("typeId", typeId).put("readFlag", 0)
					.put("orderType", typeId == 1 ? 1 : 2).put("balanceOld", String.valueOf(old))
					.put("balanceNew", String.valueOf(u.balance)).put("typeName", name).put("orderNo", "N" + now + id)
					.put("tradeAmount", amount).put("tradeDatetime", f.format(new Date(now))).put("payTimeStamp", now);
			List<JSONObject> list = bills.get(u.uid);
			if (list == null) {
				bills.put(u.uid, list = new ArrayList<JSONObject>());
			}
			list.add(bill);
			return id;
		}
	}

	/** Whether the bill has been marked read. */
	public boolean isRead(String mobile, String billId) {
		synchronized (store) {
			for (JSONObject b : bills.get(store.user(mobile).uid)) {
				if (b.optString("id").equals(billId)) {
					return b.optInt("readFlag") == 1;
				}
			}
		}
		return false;
	}

	/** uid, page (from 1), count, typeId 0 all / 1 in / 2 out, readFlag (optional): newest first. */
	private JSONObject billPage(Map<String, String> p) throws Exception {
		int uid = parseInt(p.get("uid"));
		int type = Math.max(0, parseInt(p.get("typeId")));
		int page = Math.max(1, parseInt(p.get("page")));
		int count = parseInt(p.get("count"));
		if (store.userById(uid) == null) {
			return error(10101);
		}
		JSONArray list = new JSONArray();
		int total = 0;
		synchronized (store) {
			List<JSONObject> all = bills.containsKey(uid) ? bills.get(uid) : new ArrayList<JSONObject>();
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject b = all.get(i);
				if ((type == 0 || b.getInt("typeId") == type)
						&& (p.get("readFlag").isEmpty() || b.getInt("readFlag") == parseInt(p.get("readFlag")))) {
					if (total >= (page - 1) * count && total < page * count) {
						list.put(new JSONObject(b.toString()));
					}
					total++;
				}
			}
		}
		return ok().put("page", new JSONObject().put("pageNo", page).put("count", count).put("total", total).put("list", list));
	}

	/** uid, billId: the user has read the bill and the ones before it. */
	private JSONObject billRead(Map<String, String> p) throws Exception {
		synchronized (store) {
			List<JSONObject> all = bills.get(parseInt(p.get("uid")));
			for (int i = 0; all != null && i < all.size(); i++) {
				if (all.get(i).getString("id").equals(p.get("billId"))) {
					for (int j = 0; j <= i; j++) {
						all.get(j).put("readFlag", 1);
					}
					return ok();
				}
			}
		}
		return error(10301, "账单不存在");
	}

	/** The products on sale (productState 1). */
	private synchronized JSONArray activeProducts() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).getInt("productState") == 1) {
				list.put(products.getJSONObject(i));
			}
		}
		return list;
	}

	/** The backend puts a recharge product on sale or takes it off. */
	public synchronized void onSale(int productId, boolean on) throws Exception {
		products.getJSONObject(productId - 1).put("productState", on ? 1 : 0);
	}

	/** productId, uid: an unpaid recharge order. */
	private JSONObject createOrder(Map<String, String> p) throws Exception {
		int pid = parseInt(p.get("productId"));
		if (store.userById(parseInt(p.get("uid"))) == null) {
			return error(10101);
		}
		if (pid < 1 || pid > products.length() || products.getJSONObject(pid - 1).getInt("productState") != 1) {
			return error(10302, "充值项目不存在");
		}
		synchronized (this) {
			String id = "R" + (nextOrder++);
			orders.put(id, new JSONObject().put("uid", parseInt(p.get("uid"))).put("productId", pid).put("paid", false));
			return ok().put("id", id).put("callBackUrl", "http://pay.takeout.example:9090/advanceRecharge/notify");
		}
	}

	/** The recharge orders made so far, by id: uid, productId, paid. */
	public synchronized Map<String, JSONObject> rechargeOrders() {
		return new LinkedHashMap<String, JSONObject>(orders);
	}

	/** The payment's notice for the order: marks it paid and puts the product's amount in the wallet. */
	public void paid(String orderId) throws Exception {
		JSONObject o;
		synchronized (this) {
			o = orders.get(orderId);
			if (o.getBoolean("paid")) {
				return;
			}
			o.put("paid", true);
		}
		JSONObject product = products.getJSONObject(o.getInt("productId") - 1);
		trade(store.userById(o.getInt("uid")).mobile, 1, product.getDouble("rechargeAmount"), "充值");
	}

	// ---- feedback ----

	/** Another user's feedback, answered by the staff: it shows in the public list. */
	public void answered(String mobile, String text, String reply) {
		Feedback f = new Feedback();
		f.mobile = mobile;
		f.text = text;
		f.ts = now();
		f.reply = reply;
		f.replyTs = now();
		synchronized (this) {
			feedback.add(f);
		}
	}

	/** p = page (from 1), c = size: the answered feedback, newest first. */
	private synchronized JSONObject publicFeedback(Map<String, String> p) throws Exception {
		int page = Math.max(1, parseInt(p.get("p")));
		int size = parseInt(p.get("c"));
		JSONArray fb = new JSONArray();
		int n = 0;
		for (int i = feedback.size() - 1; i >= 0; i--) {
			Feedback f = feedback.get(i);
			if (!f.reply.isEmpty()) {
				if (n >= (page - 1) * size && n < page * size) {
					fb.put(new JSONObject().put("q", f.text).put("qs", f.ts).put("a", f.reply).put("as", f.replyTs).put("m", f.mobile));
				}
				n++;
			}
		}
		return ok().put("fb", fb);
	}

	/** mobile, P = page (from 1), c = count: the user's own feedback, newest first. */
	private synchronized JSONObject myFeedback(Map<String, String> p) throws Exception {
		int page = Math.max(1, parseInt(p.get("P")));
		int count = parseInt(p.get("c"));
		JSONArray fb = new JSONArray();
		int n = 0;
		for (int i = feedback.size() - 1; i >= 0; i--) {
			Feedback f = feedback.get(i);
			if (f.mobile.equals(p.get("mobile"))) {
				if (n >= (page - 1) * count && n < page * count) {
					JSONObject o = new JSONObject().put("send", f.text).put("ts", f.ts);
					if (!f.reply.isEmpty()) {
						o.put("reply", f.reply).put("tr", f.replyTs);
					}
					fb.put(o);
				}
				n++;
			}
		}
		return ok().put("total", n).put("fb", fb);
	}

	/** mobile, uid, ad: keeps the feedback and gives its points; answers ts and credit. */
	private JSONObject submitFeedback(Map<String, String> p) throws Exception {
		Store.User u = store.user(p.get("mobile"));
		if (u == null) {
			return error(10101);
		}
		if (p.get("ad").trim().isEmpty()) {
			return error(10401, "反馈内容为空");
		}
		Feedback f = new Feedback();
		f.mobile = u.mobile;
		f.text = p.get("ad");
		f.ts = now();
		synchronized (this) {
			feedback.add(f);
		}
		synchronized (store) {
			u.credits += FEEDBACK_CREDIT;
		}
		return ok().put("ts", f.ts).put("credit", FEEDBACK_CREDIT);
	}

	/** The feedback the mobile has sent, oldest first. */
	public synchronized List<String> feedbackOf(String mobile) {
		List<String> list = new ArrayList<String>();
		for (Feedback f : feedback) {
			if (f.mobile.equals(mobile)) {
				list.add(f.text);
			}
		}
		return list;
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(Store.ZONE);
		return f.format(new Date());
	}

	// ---- coupons pages ----

	/**
	 * The coupons page: the user's coupons that can still be used, or (history) the used and
	 * expired ones; with no known user it asks the app to log in.
	 */
	private String couponPage(boolean history, int uid) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(history ? "历史优惠券" : "我的优惠券").append("</title></head><body>")
				.append("<a href=\"javascript:JavaScriptInterface.backtoApp()\">返回</a>");
		Store.User u = store.userById(uid);
		if (u == null) {
			sb.append("<p>登录后查看优惠券</p><a href=\"javascript:JavaScriptInterface.redirectLogin()\">登录</a>");
			return sb.append("</body></html>").toString();
		}
		int shown = 0;
		synchronized (store) {
			for (Store.Coupon c : store.coupons(u)) {
				if (c.usable() != history) {
					sb.append("<div class=\"coupon\"><h3>").append(c.parName).append("</h3><p>¥").append(c.parValue)
							.append("</p><p>").append(c.ruleName).append("</p><p>有效期至 ").append(c.end).append("</p>");
					if (history) {
						sb.append("<p>").append(c.used ? "已使用" : "已过期").append("</p>");
					}
					sb.append("</div>");
					shown++;
				}
			}
		}
		if (shown == 0) {
			sb.append("<p>").append(history ? "暂无历史优惠券" : "暂无可用优惠券").append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	// ---- update and avatar ----

	/** Publishes a new version: /getnew offers it, and its apk is served at the url. */
	public void publish(String version, String memo) throws Exception {
		store.seed.getJSONObject("update").put("new_ver", version).put("memo", memo)
				.put("url", "http://www.takeout.example:9090/apk/takeout-" + version + ".apk");
	}

	/** The apk's bytes: a fixed body per name, served whole or the part a Range asks for. */
	public static byte[] apk(String name) {
		byte[] b = new byte[64 * 1024];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (name.hashCode() + i * 31);
		}
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	private void sendApk(String path, HttpExchange ex) throws Exception {
		byte[] body = apk(path.substring(5));
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = body.length - 1;
		if (range != null && range.matches("bytes=\\d*-\\d*")) {
			String[] se = range.substring(6).split("-", -1);
			from = se[0].isEmpty() ? 0 : Math.min(body.length, parseInt(se[0]));
			to = se[1].isEmpty() ? to : Math.min(to, parseInt(se[1]));
		}
		byte[] part = Arrays.copyOfRange(body, from, Math.max(from, to + 1));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(range != null ? 206 : 200, part.length);
		ex.getResponseBody().write(part);
		ex.getResponseBody().close();
	}

	/** Multipart POST with the part "image": keeps the picture and answers its url as avatar. */
	private JSONObject uploadAvatar(Map<String, String> p, HttpExchange ex) throws Exception {
		Store.User u = store.user(p.get("mobile"));
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (u == null || type == null || !type.contains("boundary=")) {
			return error(10101);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		byte[] body = out.toByteArray();
		String text = new String(body, "ISO-8859-1");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		int part = text.indexOf("name=\"image\"");
		if (part < 0) {
			return error(10501, "没有图片");
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		synchronized (this) {
			avatars.put(u.mobile, Arrays.copyOfRange(body, start, end));
		}
		String url = "http://www.takeout.example:9090/avatar/" + u.mobile + ".jpg";
		synchronized (store) {
			u.avatar = url;
		}
		return ok().put("avatar", url);
	}

	/** The bytes of the user's uploaded avatar, or null. */
	public synchronized byte[] avatar(String mobile) {
		return avatars.get(mobile);
	}
}
