/*
 * Stand-in for the app's backend, group dinners (rice rolls, paths /riceroll, /rruser, /rrshop,
 * /rrorder, /rrredpkt): groups with their creator, members, password (MD5), icon or uploaded
 * picture, auto-submit times and shops; the members' orders gathered in the group's open batch,
 * the batches the leader submitted or cancelled, and the red envelopes of a batch's shops.
 * All in memory, answered with the fields the app's parsers read.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class GroupArea implements BackendServer.Area {

	/** One group ("rice roll"). */
	public static class Group {
		public long id;
		public String name, address, creator, tel, infoq, password = "", inviteCode = "";
		public int picNum;
		byte[] picture;
		double lat, lng;
		public String morning = "", afternoon = "";
		/** Members' mobiles, the creator first. */
		public final List<String> members = new ArrayList<String>();
		public final List<Long> shops = new ArrayList<Long>();
		/** The batch orders gather in now, or null when nobody has ordered since the last one. */
		public Batch open;
		public final List<Batch> history = new ArrayList<Batch>();
	}

	/** A member's order in a batch. */
	public static class GroupOrder {
		public long id;
		public String mobile;
		public long sid;
		/** {item_id, kind_id, itemname, price, quantity}. */
		public JSONArray items = new JSONArray();
		public double total;
		/** "" cash, "1" online. */
		public String payCode = "";
		/** The order as the user's order list and payment know it. */
		Store.Order order;

		/** -1 cash, 0 online unpaid, 1 paid. */
		public int payStatus() {
			return payCode.isEmpty() ? -1 : order.paid ? 1 : 0;
		}
	}

	/** The orders of one round; status 0 open, 1 submitted by the leader, 2 cancelled. */
	public static class Batch {
		public long id;
		public int status;
		public String date, submitDate = "", exTime = "", sendAddr = "", memo = "";
		boolean beckoned;
		public final List<GroupOrder> orders = new ArrayList<GroupOrder>();
	}

	/** A shop's red envelope for a batch: money split in number parts. */
	public static class RedPacket {
		long batchId, rrid, sid;
		double money;
		int number;
		String start, end;
		/** When it was issued; the app counts remain_seconds down as milliseconds. */
		long created = System.currentTimeMillis();
		final List<JSONObject> grabs = new ArrayList<JSONObject>();
	}

	private final Store store;
	public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
	private final List<RedPacket> packets = new ArrayList<RedPacket>();
	private final Random random = new Random();
	private long nextId = 501;

	GroupArea(Store store) {
		this.store = store;
	}

	@Override
	public synchronized boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject r;
		switch (path) {
		case "/riceroll/search": r = search(p); break;
		case "/riceroll/save": r = save(multipart(ex, p)); break;
		case "/riceroll/update": r = update(multipart(ex, p)); break;
		case "/riceroll/delete": r = delete(p); break;
		case "/riceroll/auto_time": r = autoTime(p); break;
		case "/riceroll/password": r = password(p); break;
		case "/riceroll/forget": r = forget(p); break;
		case "/riceroll/beckon": r = beckon(p); break;
		case "/rruser/save": r = join(p); break;
		case "/rruser/get": r = members(p); break;
		case "/rruser/delete": r = removeMember(p); break;
		case "/rruser/quit": r = quit(p); break;
		case "/rrshop/su": r = setShops(p); break;
		case "/rrshop/get": r = shops(p); break;
		case "/rrorder/get_orderlists_nofilter":
		case "/rrorder/get_orderlists": r = orderLists(p); break;
		case "/rrorder/member_submit": r = memberSubmit(p); break;
		case "/rrorder/owner_submit": r = ownerSubmit(p); break;
		case "/rrorder/owner_cancel": r = cancel(p); break;
		case "/rrorder/get_his_owner_orders": r = historyOrders(p); break;
		case "/rrredpkt/gets": r = redPackets(p); break;
		case "/rrredpkt/grab": r = grab(p); break;
		case "/rrredpkt/history": r = grabs(p); break;
		default:
			if (path.startsWith("/rrpic/")) {
				Group g = groups.get((long) BackendServer.parseInt(path.substring(7, path.indexOf('.'))));
				if (g == null || g.picture == null) {
					return false;
				}
				BackendServer.send(ex, 200, "image/jpeg", g.picture);
				return true;
			}
			return false;
		}
		BackendServer.sendJson(ex, r);
		return true;
	}

	/** Adds the parts of a multipart/form-data body to p: text parts as UTF-8, file parts as their bytes in ISO-8859-1 text. */
	private static Map<String, String> multipart(HttpExchange ex, Map<String, String> p) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/")) {
			return p;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		for (String part : out.toString("ISO-8859-1").split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			boolean file = part.substring(0, head).contains("filename=");
			p.put(key, file ? value : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
		}
		return p;
	}

	// ---- groups ----

	private Group group(Map<String, String> p) {
		return groups.get((long) BackendServer.parseInt(p.get("rrid")));
	}

	private JSONObject groupRow(Group g, String mobile) throws Exception {
		return new JSONObject().put("id", g.id).put("name", g.name).put("address", g.address).put("mobile", g.tel)
				.put("infoq", g.infoq).put("user_number", g.members.size()).put("shop_number", g.shops.size())
				.put("isHasPassword", g.password.isEmpty() ? 0 : 1).put("is_near", 1)
				.put("is_dine", g.open != null && !g.open.orders.isEmpty() ? 1 : 0).put("is_beckon", 0)
				.put("isCreator", g.creator.equals(mobile) ? 1 : 0).put("pic_num", g.picNum)
				.put("picture", g.picture == null ? "" : "http://user.takeout.example:9090/rrpic/" + g.id + ".jpg")
				.put("morning_time", g.morning).put("afternoon_time", g.afternoon)
				.put("b_latitude", g.lat).put("b_longitude", g.lng);
	}

	/** /riceroll/search: my_rrs the user's groups (created or joined), search_rrs the others within the radius. */
	private JSONObject search(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		double lat = BackendServer.parseDouble(p.get("b_latitude"));
		double lng = BackendServer.parseDouble(p.get("b_longitude"));
		JSONArray mine = new JSONArray();
		JSONArray near = new JSONArray();
		for (Group g : groups.values()) {
			if (!mobile.isEmpty() && g.members.contains(mobile)) {
				mine.put(groupRow(g, mobile));
			} else if (Store.distance(lat, lng, g.lat, g.lng) <= store.seed.optInt("radius")) {
				near.put(groupRow(g, mobile));
			}
		}
		return BackendServer.ok().put("my_rrs", mine).put("search_rrs", near);
	}

	/** "HH:mm:00" or "" is a valid time. */
	private static boolean validTime(String t) {
		return t.isEmpty() || t.matches("([01]\\d|2[0-3]):[0-5]\\d:00");
	}

	private boolean nameTaken(String name, Group self) {
		for (Group g : groups.values()) {
			if (g != self && g.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Multipart /riceroll/save: a new group of the user (mobile), its creator and first member. */
	private JSONObject save(Map<String, String> p) throws Exception {
		String mobile = p.get("mobile");
		if (store.user(mobile) == null) {
			return BackendServer.error(10101);
		}
		String name = p.get("name").trim();
		if (name.isEmpty() || nameTaken(name, null)) {
			return BackendServer.error(10501, "名称已存在");
		}
		if (!validTime(p.get("morning"))) {
			return BackendServer.error(10514, "上午时间非法");
		}
		if (!validTime(p.get("afternoon"))) {
			return BackendServer.error(10515, "下午时间非法");
		}
		Group g = new Group();
		if (!setPicture(g, p)) {
			return BackendServer.error(10509, "图片上传失败");
		}
		g.id = nextId++;
		g.name = name;
		g.address = p.get("address");
		g.creator = mobile;
		g.tel = p.get("tel");
		g.infoq = p.get("infoq");
		g.password = p.get("password");
		g.inviteCode = p.get("invite_code");
		g.lat = BackendServer.parseDouble(p.get("b_latitude"));
		g.lng = BackendServer.parseDouble(p.get("b_longitude"));
		g.morning = p.get("morning");
		g.afternoon = p.get("afternoon");
		g.members.add(mobile);
		groups.put(g.id, g);
		return BackendServer.ok().put("id", g.id);
	}

	/** The uploaded picture (a file part, kept as ISO-8859-1 text) or a preset number 1..8. */
	private static boolean setPicture(Group g, Map<String, String> p) throws Exception {
		if (!p.get("picture").isEmpty()) {
			g.picture = p.get("picture").getBytes("ISO-8859-1");
			g.picNum = 0;
			return true;
		}
		int num = BackendServer.parseInt(p.get("pic_num"));
		if (num < 1 || num > 8) {
			return g.picture != null || g.picNum > 0;
		}
		g.picNum = num;
		g.picture = null;
		return true;
	}

	/** Multipart /riceroll/update by the creator (mobile sent as its MD5). */
	private JSONObject update(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !Store.md5(g.creator).equals(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		String name = p.get("name").trim();
		if (name.isEmpty() || nameTaken(name, g)) {
			return BackendServer.error(10501, "名称已存在");
		}
		if (!setPicture(g, p)) {
			return BackendServer.error(10509, "图片上传失败");
		}
		g.name = name;
		g.address = p.get("address");
		g.tel = p.get("tel");
		g.infoq = p.get("infoq");
		if (!p.get("password").isEmpty()) {
			g.password = p.get("password");
		}
		return BackendServer.ok();
	}

	private static boolean hasOrders(Group g, String mobile) {
		if (g.open != null) {
			for (GroupOrder o : g.open.orders) {
				if (mobile == null || o.mobile.equals(mobile)) {
					return true;
				}
			}
		}
		return false;
	}

	/** /riceroll/delete by the creator; 10513 while the open batch holds orders. */
	private JSONObject delete(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.creator.equals(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		if (hasOrders(g, null)) {
			return BackendServer.error(10513, "饭团还有未完成的订单");
		}
		groups.remove(g.id);
		return BackendServer.ok();
	}

	/** /riceroll/auto_time by the creator: morning and afternoon "HH:mm:00"; one left out is cleared. */
	private JSONObject autoTime(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.creator.equals(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		if (!validTime(p.get("morning"))) {
			return BackendServer.error(10514, "上午时间非法");
		}
		if (!validTime(p.get("afternoon"))) {
			return BackendServer.error(10515, "下午时间非法");
		}
		g.morning = p.get("morning");
		g.afternoon = p.get("afternoon");
		return BackendServer.ok();
	}

	/** /riceroll/password by the creator: old_password must match a set one; no new_password removes it. */
	private JSONObject password(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.creator.equals(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		if (!g.password.isEmpty() && !g.password.equals(p.get("old_password"))) {
			return BackendServer.error(10502, "口令错误");
		}
		g.password = p.get("new_password");
		return BackendServer.ok();
	}

	/** /riceroll/forget: a new random password for the creator, sent by SMS (printed). */
	private JSONObject forget(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.creator.equals(p.get("mobile"))) {
			return BackendServer.error(10504, "短信发送失败");
		}
		String pwd = String.valueOf(100000 + random.nextInt(900000));
		g.password = Store.md5(pwd);
		lastSms = pwd;
		System.out.println("[backend] SMS to " + g.creator + ": 饭团<" + g.name + ">的新口令 " + pwd);
		return BackendServer.ok();
	}

	/** The group password sent by the last /riceroll/forget, as the creator reads it in the SMS. */
	public String lastSms;

	/** /riceroll/beckon: calls the members to order; 10510 with no other member, 10503 when called in this batch. */
	private JSONObject beckon(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.members.contains(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		if (g.members.size() <= 1) {
			return BackendServer.error(10510, "饭团还没有成员");
		}
		Batch b = openBatch(g);
		if (b.beckoned) {
			return BackendServer.error(10503, "已经召唤过了");
		}
		b.beckoned = true;
		for (String m : g.members) {
			if (!m.equals(p.get("mobile"))) {
				System.out.println("[backend] push to " + m + ": 饭团<" + g.name + ">召唤你来点餐");
			}
		}
		return BackendServer.ok();
	}

	/** Another phone (creator, made a user if new) creates a group at the point, with a password or "". */
	public synchronized Group addGroup(String creator, String name, String password, double lat, double lng) throws Exception {
		if (store.user(creator) == null) {
			store.issueCode(creator);
		}
		Group g = new Group();
		g.id = nextId++;
		g.name = name;
		g.address = "";
		g.creator = creator;
		g.tel = creator;
		g.infoq = "";
		g.password = password.isEmpty() ? "" : Store.md5(password);
		g.picNum = 1;
		g.lat = lat;
		g.lng = lng;
		g.members.add(creator);
		groups.put(g.id, g);
		return g;
	}

	/** Another phone (made a user if new) joins the group. */
	public synchronized void join(Group g, String mobile) {
		if (store.user(mobile) == null) {
			store.issueCode(mobile);
		}
		g.members.add(mobile);
	}

	// ---- members ----

	/** /rruser/save: joins with the password's MD5 (or "" for an open group); 10511 already a member. */
	private JSONObject join(Map<String, String> p) throws Exception {
		Group g = group(p);
		String mobile = p.get("mobile");
		if (g == null || store.user(mobile) == null) {
			return BackendServer.error(10001, "饭团不存在");
		}
		if (g.members.contains(mobile)) {
			return BackendServer.error(10511, "已经加入");
		}
		if (!g.password.isEmpty() && !g.password.equals(p.get("password"))) {
			return BackendServer.error(10505, "口令错误");
		}
		g.members.add(mobile);
		return BackendServer.ok();
	}

	private JSONObject members(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.members.contains(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		JSONArray arr = new JSONArray();
		for (String m : g.members) {
			Store.User u = store.user(m);
			arr.put(new JSONObject().put("user_id", u.uid).put("user_name", u.nickname).put("user_mobile", m)
					.put("is_new", 0).put("isCreator", m.equals(g.creator) ? "1" : "0").put("avatar", u.avatar)
					.put("avatar_ios_s", u.avatar).put("avatar_android_s", u.avatar).put("state", 1));
		}
		return BackendServer.ok().put("rrusers", arr);
	}

	/** /rruser/delete: the creator removes a member who has no order in the open batch. */
	private JSONObject removeMember(Map<String, String> p) throws Exception {
		Group g = group(p);
		Store.User u = store.userById(BackendServer.parseInt(p.get("delete_userid")));
		if (g == null || !g.creator.equals(p.get("leader_mobile")) || u == null || u.mobile.equals(g.creator)) {
			return BackendServer.error(10506, "没有权限");
		}
		if (hasOrders(g, u.mobile)) {
			return BackendServer.error(10513, "该成员还有未完成的订单");
		}
		g.members.remove(u.mobile);
		return BackendServer.ok();
	}

	/** /rruser/quit: a member (not the creator) leaves when no order of theirs is open. */
	private JSONObject quit(Map<String, String> p) throws Exception {
		Group g = group(p);
		String mobile = p.get("mobile");
		if (g == null || !g.members.contains(mobile) || g.creator.equals(mobile)) {
			return BackendServer.error(10506, "没有权限");
		}
		if (hasOrders(g, mobile)) {
			return BackendServer.error(10513, "你还有未完成的订单");
		}
		g.members.remove(mobile);
		return BackendServer.ok();
	}

	// ---- shops ----

	/** /rrshop/su: the creator sets the group's shops ("a,b"); 10507 a shop takes no online pay, 10513 a dropped shop has orders. */
	private JSONObject setShops(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.creator.equals(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		List<Long> ids = new ArrayList<Long>();
		for (String s : p.get("shop_ids").split("[,-]")) {
			JSONObject shop = s.trim().isEmpty() ? null : store.shopById.get(Long.parseLong(s.trim()));
			if (shop == null) {
				continue;
			}
			if (shop.optInt("pay_support") == 0) {
				return BackendServer.error(10507, "<" + shop.getString("sname") + ">不支持在线支付");
			}
			ids.add(shop.getLong("sid"));
		}
		if (g.open != null) {
			for (GroupOrder o : g.open.orders) {
				if (!ids.contains(o.sid)) {
					return BackendServer.error(10513, "被替换的餐厅还有未完成的订单");
				}
			}
		}
		g.shops.clear();
		g.shops.addAll(ids);
		return BackendServer.ok();
	}

	/** /rrshop/get: the group's shops with their orders in the open batch, and the batch's totals. */
	private JSONObject shops(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null || !g.members.contains(p.get("mobile"))) {
			return BackendServer.error(10506, "没有权限");
		}
		String mobile = p.get("mobile");
		JSONArray arr = new JSONArray();
		int totalNumber = 0;
		double totalPrice = 0;
		for (long sid : g.shops) {
			JSONObject shop = store.shopById.get(sid);
			JSONArray users = new JSONArray();
			int orders = 0;
			int mine = 0;
			double price = 0;
			if (g.open != null) {
				for (GroupOrder o : g.open.orders) {
					if (o.sid == sid) {
						Store.User u = store.user(o.mobile);
						users.put(new JSONObject().put("id", u.uid).put("nickName", u.nickname).put("mobile", o.mobile)
								.put("isCreator", o.mobile.equals(g.creator) ? "1" : "0").put("avatar", u.avatar)
								.put("consume_price", String.valueOf(o.total)).put("avatar_ios_s", u.avatar)
								.put("avatar_android_s", u.avatar));
						orders++;
						mine += o.mobile.equals(mobile) ? 1 : 0;
						price += o.total;
					}
				}
			}
			totalNumber += orders;
			totalPrice += price;
			arr.put(new JSONObject().put("id", sid).put("month_sales", shop.optInt("month_sales"))
					.put("pic_url", shop.optString("pic_url")).put("min_price", shop.optDouble("min_p"))
					.put("delivery_price", shop.optDouble("dp")).put("lunchbox_price", shop.optDouble("lp"))
					.put("activity", shop.optString("activity")).put("shopname", shop.getString("sname"))
					.put("order_number", orders).put("shop_price", price).put("my_order_number", mine)
					.put("is_open", store.isClosed(shop) ? "0" : "1").put("pay_support", shop.optInt("pay_support"))
					.put("group_mini_price", shop.optDouble("min_p")).put("rebate_support", shop.optInt("rebate_support"))
					.put("users", users).put("rebates", new JSONArray()));
		}
		return BackendServer.ok().put("total_number", totalNumber).put("total_price", totalPrice).put("shops", arr);
	}

	// ---- orders and batches ----

	static String now() {
		return Store.time(System.currentTimeMillis());
	}

	/** The open batch, started now if there is none; its date is the next auto-submit time, "" with none set. */
	Batch openBatch(Group g) {
		if (g.open == null) {
			g.open = new Batch();
			g.open.id = nextId++;
			String now = now();
			String day = now.substring(0, 11);
			String next = "";
			for (String t : new String[] { g.morning, g.afternoon }) {
				if (!t.isEmpty() && (day + t).compareTo(now) > 0 && (next.isEmpty() || (day + t).compareTo(next) < 0)) {
					next = day + t;
				}
			}
			g.open.date = next;
		}
		return g.open;
	}

	private Batch batchById(long id) {
		for (Group g : groups.values()) {
			if (g.open != null && g.open.id == id) {
				return g.open;
			}
			for (Batch b : g.history) {
				if (b.id == id) {
					return b;
				}
			}
		}
		return null;
	}

	private Group groupOf(Batch b) {
		for (Group g : groups.values()) {
			if (g.open == b || g.history.contains(b)) {
				return g;
			}
		}
		return null;
	}

	/** batchInfo and shopListInfo of a batch, and ex_time (minutes). */
	private JSONObject orderLists(Map<String, String> p) throws Exception {
		Group g;
		Batch b;
		if (!p.get("rrbid").isEmpty()) {
			b = batchById(BackendServer.parseInt(p.get("rrbid")));
			g = b == null ? null : groupOf(b);
		} else {
			g = group(p);
			b = g == null ? null : g.open;
		}
		if (g == null) {
			return BackendServer.error(10506, "饭团不存在");
		}
		JSONObject r = BackendServer.ok().put("ex_time", 45);
		JSONArray shops = new JSONArray();
		if (b != null && !b.orders.isEmpty()) {
			int payed = 0, unpayed = 0, payedItems = 0, unpayedItems = 0;
			double memberPay = 0, ownerPay = 0;
			for (long sid : g.shops) {
				JSONObject shop = store.shopById.get(sid);
				JSONArray list = new JSONArray();
				int count = 0, items = 0, shopPayed = 0;
				double total = 0;
				for (GroupOrder o : b.orders) {
					if (o.sid != sid) {
						continue;
					}
					Store.User u = store.user(o.mobile);
					int n = 0;
					for (int i = 0; i < o.items.length(); i++) {
						n += o.items.getJSONObject(i).getInt("quantity");
					}
					list.put(new JSONObject().put("orderInfo", new JSONObject().put("id", o.id).put("avatar", u.avatar)
							.put("nickname", u.nickname).put("mobile", o.mobile).put("total_price", o.total)
							.put("pay_status", o.payStatus()).put("pay_code", o.payCode)).put("orderDetailList", o.items));
					count++;
					items += n;
					total += o.total;
					if (o.payStatus() == 1) {
						payed++;
						shopPayed += n;
						memberPay += o.total;
					} else {
						unpayed++;
						ownerPay += o.total;
					}
				}
				payedItems += shopPayed;
				unpayedItems += items - shopPayed;
				shops.put(new JSONObject().put("shop_id", sid).put("shop_name", shop.getString("sname"))
						.put("pic_url", shop.optString("pic_url")).put("shopOrderCounts", count).put("shopTotalPrice", total)
						.put("pay_support", shop.optInt("pay_support")).put("shopProductCounts", items)
						.put("shopPayedProductCounts", shopPayed).put("shopUnpayedProductCounts", items - shopPayed)
						.put("group_mini_price", shop.optDouble("min_p")).put("memberOrderList", list));
			}
			r.put("batchInfo", new JSONObject().put("rice_roll_id", g.id).put("unpayed_order_counts", unpayed)
					.put("owner_pay_amount", ownerPay).put("payed_order_counts", payed).put("member_pay_amount", memberPay)
					.put("orders_count", b.orders.size()).put("all_orders_amount", memberPay + ownerPay).put("id", b.id)
					.put("batchPayedProductCounts", payedItems).put("batchUnpayedProductCounts", unpayedItems)
					.put("batchProductCounts", payedItems + unpayedItems).put("batch_date", b.date));
		}
		return r.put("shopListInfo", shops);
	}

	/**
	 * /rrorder/member_submit: a member's order at one of the group's shops, checked like a takeout
	 * order (session, info = DdRC4(mobile-pwd-r-ts) with the ticket of /uorder/getv, open shop,
	 * dishes and prices of its menu), gathered in the group's open batch; the group's minimum is
	 * the leader's to check. Answers orderid and total_price.
	 */
	private JSONObject memberSubmit(Map<String, String> p) throws Exception {
		JSONObject[] err = new JSONObject[1];
		Store.User u = orderUser(p, err);
		if (u == null) {
			return err[0];
		}
		return placeOrder(group(p), u, p);
	}

	/** Another member (made a user if new) orders "pid,name,count,price;..." at the group's shop, online or cash. */
	public synchronized GroupOrder memberOrder(Group g, String mobile, long sid, String products, boolean online) throws Exception {
		if (store.user(mobile) == null) {
			store.issueCode(mobile);
		}
		JSONObject r = placeOrder(g, store.user(mobile), BackendServer.map("sid", String.valueOf(sid), "products", products,
				"paycode", online ? "1" : "", "send_addr", g.address, "memo", "", "btel", "", "lat", "0", "lng", "0"));
		return r.getInt("ret_code") == 0 ? g.open.orders.get(g.open.orders.size() - 1) : null;
	}

	private JSONObject placeOrder(Group g, Store.User u, Map<String, String> p) throws Exception {
		long sid = BackendServer.parseInt(p.get("sid"));
		if (g == null || !g.members.contains(u.mobile) || !g.shops.contains(sid)) {
			return BackendServer.error(-1, "您已选择其他商家");
		}
		JSONObject shop = store.shopById.get(sid);
		if (store.isClosed(shop)) {
			return BackendServer.error(10109, "餐厅已打烊");
		}
		GroupOrder go = new GroupOrder();
		List<Store.OrderItem> items = new ArrayList<Store.OrderItem>();
		double goods = 0;
		int count = 0;
		for (String line : p.get("products").split(";")) {
			String[] f = line.split(",");
			Store.Dish d = store.dishes.get(BackendServer.parseInt(f[0]));
			Store.OrderItem it = new Store.OrderItem();
			it.counts = BackendServer.parseInt(f[f.length - 2]);
			if (d == null || d.shop != shop || it.counts <= 0
					|| Math.abs(d.product.getDouble("curr_price") - BackendServer.parseDouble(f[f.length - 1])) > 0.001) {
				return BackendServer.error(10123, "菜品价格有变化");
			}
			it.pid = d.product.getInt("id");
			it.itemId = d.itemId;
			it.name = d.product.getString("name");
			it.price = d.product.getDouble("curr_price");
			items.add(it);
			goods += it.price * it.counts;
			count += it.counts;
			go.items.put(new JSONObject().put("item_id", it.pid).put("kind_id", it.itemId).put("itemname", it.name)
					.put("price", String.valueOf(it.price)).put("is_praise", 0).put("quantity", it.counts));
		}
		Store.Order o = store.newOrder(3);
		synchronized (store) {
			o.fill(u, p, shop, items, goods, count);
			o.op = goods + o.dp + o.lbp;
			o.total = Math.round(o.op * 100) / 100.0;
			o.payCode = "1".equals(p.get("paycode")) ? 1 : 0;
		}
		store.setStatus(o, o.payCode == 1 ? 60 : 0, o.payCode == 1 ? "等待支付" : "等待团长提交");
		go.id = o.id;
		go.mobile = u.mobile;
		go.sid = sid;
		go.total = o.total;
		go.payCode = p.get("paycode");
		go.order = o;
		openBatch(g).orders.add(go);
		return BackendServer.ok().put("orderid", String.valueOf(o.id)).put("total_price", o.total);
	}

	/** The user of tid whose info (DdRC4(mobile-pwd-r-ts)) carries the ticket of /uorder/getv; else null and the error. */
	private Store.User orderUser(Map<String, String> p, JSONObject[] err) {
		String tid = p.get("tid");
		Store.User u = null;
		synchronized (store) {
			for (Store.User x : store.users.values()) {
				u = tid.equals(x.token) ? x : u;
			}
			if (u == null || tid.length() < 26) {
				err[0] = BackendServer.error(10115);
				return null;
			}
			String[] info = BackendServer.rc4(p.get("info"), Store.key(tid)).split("-");
			String ticket = store.orderTickets.remove(u.mobile);
			if (info.length != 4 || !info[0].equals(u.mobile) || !info[1].equals(u.pwd) || !(info[2] + "-" + info[3]).equals(ticket)) {
				err[0] = BackendServer.error(10102);
				return null;
			}
		}
		return u;
	}

	/**
	 * /rrorder/owner_submit: the leader sends the open batch to the shops (ex_time, send_addr,
	 * memo). Orders at a shop under its minimum are cancelled; 10131 when that is every order,
	 * 10123 when nothing is open. paycode 1: the leader pays what the members did not, as an
	 * order of its own (orderid, total_price); else total_price 0.
	 */
	private JSONObject ownerSubmit(Map<String, String> p) throws Exception {
		JSONObject[] err = new JSONObject[1];
		Store.User u = orderUser(p, err);
		if (u == null) {
			return err[0];
		}
		Group g = group(p);
		if (g == null || !g.creator.equals(u.mobile)) {
			return BackendServer.error(10122, "订单提交异常");
		}
		return submitOpen(g, u, p);
	}

	/** The leader sends the open batch (as at /rrorder/owner_submit, cash, to the group's address): the ret_code. */
	public synchronized int leaderSubmits(Group g) throws Exception {
		return submitOpen(g, store.user(g.creator), BackendServer.map("ex_time", "尽快送达", "send_addr", g.address, "memo", "",
				"paycode", "")).getInt("ret_code");
	}

	private JSONObject submitOpen(Group g, Store.User u, Map<String, String> p) throws Exception {
		Batch b = g.open;
		if (b == null || b.orders.isEmpty()) {
			return BackendServer.error(10123, "没有需要提交的订单");
		}
		List<GroupOrder> under = new ArrayList<GroupOrder>();
		for (long sid : g.shops) {
			double sum = 0;
			List<GroupOrder> list = new ArrayList<GroupOrder>();
			for (GroupOrder o : b.orders) {
				if (o.sid == sid) {
					sum += o.total;
					list.add(o);
				}
			}
			if (sum < store.shopById.get(sid).optDouble("min_p")) {
				under.addAll(list);
			}
		}
		if (under.size() == b.orders.size()) {
			return BackendServer.error(10131, "订单均未满足起送价");
		}
		for (GroupOrder o : under) {
			store.setStatus(o.order, 4, "未达起送价,订单已取消");
			b.orders.remove(o);
		}
		double ownerPay = 0;
		for (GroupOrder o : b.orders) {
			store.setStatus(o.order, 230, "团长已提交饭团订单");
			ownerPay += o.payStatus() == 1 ? 0 : o.total;
		}
		b.status = 1;
		b.submitDate = now();
		b.exTime = p.get("ex_time");
		b.sendAddr = p.get("send_addr");
		b.memo = p.get("memo");
		g.history.add(b);
		g.open = null;
		if (!"1".equals(p.get("paycode")) || ownerPay <= 0) {
			return BackendServer.ok().put("orderid", String.valueOf(b.id)).put("total_price", 0);
		}
		Store.Order o = store.newOrder(3);
		synchronized (store) {
			o.user = u;
			o.mobile = u.mobile;
			o.shop = b.orders.get(0).order.shop;
			o.op = Math.round(ownerPay * 100) / 100.0;
			o.total = o.op;
			o.addr = b.sendAddr;
			o.memo = "代付饭团订单";
			o.payCode = 1;
		}
		store.setStatus(o, 60, "等待支付");
		return BackendServer.ok().put("orderid", String.valueOf(o.id)).put("total_price", o.total);
	}

	/** /rrorder/owner_cancel: the open batch's orders are cancelled. */
	private JSONObject cancel(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null) {
			return BackendServer.error(10506, "饭团不存在");
		}
		if (g.open != null) {
			for (GroupOrder o : g.open.orders) {
				store.setStatus(o.order, 4, "团长取消了饭团订单");
			}
			g.open.status = 2;
			g.open.submitDate = now();
			g.history.add(g.open);
			g.open = null;
		}
		return BackendServer.ok();
	}

	/** /rrorder/get_his_owner_orders: the submitted batches, newest first, with their total. */
	private JSONObject historyOrders(Map<String, String> p) throws Exception {
		Group g = group(p);
		if (g == null) {
			return BackendServer.error(10506, "饭团不存在");
		}
		JSONArray list = new JSONArray();
		double all = 0;
		for (int i = g.history.size() - 1; i >= 0; i--) {
			Batch b = g.history.get(i);
			if (b.status != 1) {
				continue;
			}
			int payed = 0;
			double ownerPay = 0, memberPay = 0;
			JSONArray shops = new JSONArray();
			List<Long> seen = new ArrayList<Long>();
			for (GroupOrder o : b.orders) {
				if (o.payStatus() == 1) {
					payed++;
					memberPay += o.total;
				} else {
					ownerPay += o.total;
				}
				if (!seen.contains(o.sid)) {
					seen.add(o.sid);
					JSONObject shop = store.shopById.get(o.sid);
					shops.put(new JSONObject().put("pic_url", shop.optString("pic_url")).put("shop_name", shop.getString("sname")));
				}
			}
			all += ownerPay + memberPay;
			list.put(new JSONObject().put("batch", new JSONObject().put("id", b.id).put("status", b.status)
					.put("payed_order_counts", payed).put("rice_roll_id", g.id).put("pay_status", 1)
					.put("orders_count", b.orders.size()).put("member_pay_amount", memberPay).put("refund_amount", 0)
					.put("unpayed_order_counts", b.orders.size() - payed).put("batch_date", b.date)
					.put("submit_date", b.submitDate).put("owner_pay_amount", String.valueOf(ownerPay))
					.put("all_orders_amount", String.valueOf(ownerPay + memberPay))).put("ownerOrderDetail", shops));
		}
		return BackendServer.ok().put("all_orders_amount", String.valueOf(all)).put("batchList", list);
	}

	// ---- red envelopes ----

	/** How long an envelope can be grabbed: 30 minutes. */
	static final long LIFE = 1800000L;

	/** A shop hands the members of a batch a red envelope of money split in number parts. */
	public synchronized void issueRedPacket(long batchId, long sid, double money, int number) {
		Batch b = batchById(batchId);
		RedPacket rp = new RedPacket();
		rp.batchId = batchId;
		rp.rrid = groupOf(b).id;
		rp.sid = sid;
		rp.money = money;
		rp.number = number;
		rp.start = now();
		rp.end = Store.time(System.currentTimeMillis() + LIFE);
		packets.add(rp);
	}

	/** Another member (made a user if new) grabs a share of the envelope: the ret_code. */
	public synchronized int grabFor(String mobile, long batchId, long sid) throws Exception {
		if (store.user(mobile) == null) {
			store.issueCode(mobile);
		}
		return grab(BackendServer.map("rrbid", String.valueOf(batchId), "shopid", String.valueOf(sid), "mobile", mobile)).getInt("ret_code");
	}

	/** Who grabbed the envelope, by mobile. */
	public synchronized List<String> grabbers(long batchId, long sid) {
		List<String> list = new ArrayList<String>();
		for (RedPacket rp : packets) {
			for (JSONObject o : rp.batchId == batchId && rp.sid == sid ? rp.grabs : new ArrayList<JSONObject>()) {
				list.add(o.optString("mobile"));
			}
		}
		return list;
	}

	private RedPacket packet(Map<String, String> p) {
		for (RedPacket rp : packets) {
			if (rp.batchId == BackendServer.parseInt(p.get("rrbid")) && rp.sid == BackendServer.parseInt(p.get("shopid"))) {
				return rp;
			}
		}
		return null;
	}

	private static double grabbed(RedPacket rp) {
		double sum = 0;
		for (JSONObject o : rp.grabs) {
			sum += o.optDouble("money");
		}
		return Math.round(sum * 100) / 100.0;
	}

	/** /rrredpkt/gets: the envelopes of the group's batches not yet grabbed by the user. */
	private JSONObject redPackets(Map<String, String> p) throws Exception {
		JSONArray rps = new JSONArray();
		for (RedPacket rp : packets) {
			if (rp.rrid != BackendServer.parseInt(p.get("rrid")) || grabbedBy(rp, p.get("mobile")) != null) {
				continue;
			}
			double remain = Math.round((rp.money - grabbed(rp)) * 100) / 100.0;
			JSONObject shop = store.shopById.get(rp.sid);
			rps.put(new JSONObject().put("name", shop.getString("sname") + "的红包").put("rice_roll_id", rp.rrid)
					.put("rice_roll_batch_id", rp.batchId).put("money", rp.money).put("total_number", rp.number)
					.put("remain_number", rp.number - rp.grabs.size()).put("min_money", 0.01).put("max_money", rp.money)
					.put("last_money", remain).put("remain_money", remain).put("is_on", 1).put("start_date", rp.start)
					.put("end_date", rp.end).put("shop_id", rp.sid).put("shopname", shop.getString("sname"))
					.put("remain_seconds", Math.max(0, rp.created + LIFE - System.currentTimeMillis())));
		}
		return BackendServer.ok().put("rps", rps);
	}

	private static JSONObject grabbedBy(RedPacket rp, String mobile) {
		for (JSONObject o : rp.grabs) {
			if (o.optString("mobile").equals(mobile)) {
				return o;
			}
		}
		return null;
	}

	/** /rrredpkt/grab: a random share (the last one takes the rest); 10004 grabbed before, 10005 none left. */
	private JSONObject grab(Map<String, String> p) throws Exception {
		RedPacket rp = packet(p);
		Store.User u = store.user(p.get("mobile"));
		if (rp == null || u == null) {
			return BackendServer.error(10006, "红包不存在");
		}
		JSONObject mine = grabbedBy(rp, u.mobile);
		JSONObject r;
		if (mine != null) {
			r = BackendServer.error(10004, "已经抢过了").put("money", mine.optDouble("money"));
		} else if (rp.grabs.size() >= rp.number) {
			r = BackendServer.error(10005, "红包已抢完").put("money", 0);
		} else {
			double remain = Math.round((rp.money - grabbed(rp)) * 100) / 100.0;
			int left = rp.number - rp.grabs.size();
			double money = left == 1 ? remain
					: Math.max(0.01, Math.round(random.nextDouble() * (remain / left * 2 - 0.01) * 100) / 100.0);
			mine = new JSONObject().put("rice_roll_id", rp.rrid).put("rice_roll_batch_id", rp.batchId).put("money", money)
					.put("red_packet_id", rp.batchId * 1000 + rp.sid).put("user_id", u.uid).put("mobile", u.mobile)
					.put("nick_name", u.nickname).put("status", 1).put("avatar", u.avatar).put("avatar_ios_s", u.avatar)
					.put("avatar_android_s", u.avatar).put("modify_date", now()).put("create_date", now()).put("ret_code", 0);
			rp.grabs.add(mine);
			r = BackendServer.ok().put("money", money);
		}
		return r.put("grab_number", rp.grabs.size()).put("rpus", new JSONArray(rp.grabs));
	}

	/** /rrredpkt/history: who grabbed how much. */
	private JSONObject grabs(Map<String, String> p) throws Exception {
		RedPacket rp = packet(p);
		return BackendServer.ok().put("rpus", rp == null ? new JSONArray() : new JSONArray(rp.grabs));
	}
}
