/*
 * Stand-in for the app's backend, shop area: promotions around a point (list, native items, web
 * page, with their hit counts) and shop comments (one row per user, a user's comments at a shop).
 * Seeded from shop_area.json; works in memory on Store's seed shops.
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.parseDouble;
import static stubserver.BackendServer.parseInt;
import static stubserver.BackendServer.send;
import static stubserver.BackendServer.sendJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class ShopArea implements BackendServer.Area {
	static final String ADS = "http://ads.takeout.example:9090/dd_ads/adsactivity/";
	private final Store store;
	private final List<JSONObject> promotions = new ArrayList<JSONObject>();
	/** All comments, newest first: sid, mobile, nickname, rate, speed, consume price, time, text, reply. */
	private final List<JSONArray> comments = new ArrayList<JSONArray>();

	ShopArea(Store store) throws Exception {
		this.store = store;
		InputStream in = ShopArea.class.getResourceAsStream("shop_area.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		JSONObject seed = new JSONObject(new String(out.toByteArray(), "UTF-8"));
		for (int i = 0; i < seed.getJSONArray("promotions").length(); i++) {
			promotions.add(seed.getJSONArray("promotions").getJSONObject(i));
		}
		for (int i = 0; i < seed.getJSONArray("comments").length(); i++) {
			comments.add(seed.getJSONArray("comments").getJSONArray(i));
		}
	}

	@Override
	public boolean handle(String path, Map<String, String> p, HttpExchange ex) throws Exception {
		JSONObject r;
		switch (path) {
		case "/dd_ads/adsactivity/getall": r = promotionsNear(parseDouble(p.get("latitude")), parseDouble(p.get("longitude"))); break;
		case "/dd_ads/adsactivity/detail":
			JSONObject d = hit(parseInt(p.get("id")));
			r = d == null ? error(10401, "活动不存在") : ok().put("content", d.getJSONArray("content"));
			break;
		case "/dd_ads/adsactivity/page":
			JSONObject w = hit(parseInt(p.get("id")));
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
			html.append(w == null ? "活动不存在" : w.getString("name")).append("</title></head><body>");
			for (int i = 0; w != null && i < w.getJSONArray("content").length(); i++) {
				html.append("<p>").append(w.getJSONArray("content").getJSONObject(i).getJSONObject("p").getString("txt")).append("</p>");
			}
			send(ex, w == null ? 404 : 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes("UTF-8"));
			return true;
		case "/comment/qryShopAll": r = shopComments(parseInt(p.get("sid")), parseInt(p.get("count")), parseInt(p.get("page"))); break;
		case "/comment/qryOneUser": r = userComments(parseInt(p.get("sid")), p.get("m"), parseInt(p.get("count")), parseInt(p.get("page"))); break;
		default: return false;
		}
		sendJson(ex, r);
		return true;
	}

	// ---- promotions ----

	/** The organizer ends the promotion now: from today on it is no longer listed. */
	public synchronized void endPromotion(int id) throws Exception {
		Calendar c = Calendar.getInstance(Store.ZONE);
		c.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(Store.ZONE);
		promotion(id).put("end_time", f.format(c.getTime()));
	}

	private JSONObject promotion(int id) {
		for (JSONObject a : promotions) {
			if (a.optInt("id") == id) {
				return a;
			}
		}
		return null;
	}

	/** A view of the promotion's page: counts it, and returns it (null when there is none). */
	private synchronized JSONObject hit(int id) throws Exception {
		JSONObject a = promotion(id);
		if (a != null) {
			a.put("hits", a.getInt("hits") + 1);
		}
		return a;
	}

	/** adsActivity[]: the promotions running today for everyone, or for a shop around the point. */
	private synchronized JSONObject promotionsNear(double lat, double lng) throws Exception {
		List<JSONObject> near = store.shopsNear(lat, lng);
		String today = Store.today();
		JSONArray list = new JSONArray();
		for (JSONObject a : promotions) {
			JSONArray ids = a.getJSONArray("shop");
			JSONArray shops = new JSONArray();
			boolean here = ids.length() == 0;
			for (int i = 0; i < ids.length(); i++) {
				JSONObject shop = store.shopById.get(ids.getLong(i));
				shops.put(new JSONObject().put("id", shop.getLong("sid")).put("name", shop.getString("sname")));
				here |= near.contains(shop);
			}
			if (!here || a.getString("begin_time").compareTo(today) > 0 || a.getString("end_time").compareTo(today) < 0) {
				continue;
			}
			JSONObject row = new JSONObject();
			for (String k : new String[] { "id", "c_code", "show_type", "is_html", "name", "begin_time", "end_time", "c_name",
					"c_icon_url", "pic_url", "summary", "organizer", "region" }) {
				row.put(k, a.get(k));
			}
			list.put(row.put("hit_no", a.getInt("hits")).put("shop", shops)
					.put("click_url", ADS + (a.getInt("is_html") == 0 ? "detail" : "page") + "?id=" + a.getInt("id")));
		}
		return ok().put("adsActivity", list);
	}

	// ---- comments ----

	private static JSONObject comment(JSONArray c, int id, int count) throws Exception {
		return new JSONObject().put("id", id).put("mobile", c.getString(1)).put("m", c.getString(2)).put("nickname", c.getString(2))
				.put("avatar", "").put("rate", c.getInt(3)).put("speed", c.getInt(4)).put("consume_price", c.getString(5))
				.put("t", c.getString(6)).put("c", c.getString(7)).put("sr", c.getString(8))
				.put("st", c.getString(8).isEmpty() ? "" : c.getString(6)).put("cus_comment_number", count);
	}

	private static JSONArray page(List<JSONObject> rows, int count, int page) {
		JSONArray cms = new JSONArray();
		for (int i = Math.max(0, (page - 1) * count); i < rows.size() && i < page * count; i++) {
			cms.put(rows.get(i));
		}
		return cms;
	}

	/** The shop's comments, one row per user (the latest, with the user's count), newest first, a page of count. */
	private synchronized JSONObject shopComments(long sid, int count, int page) throws Exception {
		if (!store.shopById.containsKey(sid)) {
			return error(10201, "商家不存在");
		}
		Map<String, Integer> perUser = new LinkedHashMap<String, Integer>();
		Map<String, Integer> latest = new LinkedHashMap<String, Integer>();
		int[] speeds = new int[4];
		int all = 0;
		for (int i = 0; i < comments.size(); i++) {
			JSONArray c = comments.get(i);
			if (c.getLong(0) == sid) {
				all++;
				speeds[c.getInt(4)]++;
				Integer n = perUser.get(c.getString(1));
				perUser.put(c.getString(1), n == null ? 1 : n + 1);
				if (n == null) {
					latest.put(c.getString(1), i);
				}
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : latest.entrySet()) {
			rows.add(comment(comments.get(e.getValue()), e.getValue() + 1, perUser.get(e.getKey())));
		}
		return ok().put("total", rows.size()).put("comment_number", all).put("speed_fast_number", speeds[1])
				.put("speed_ok_number", speeds[2]).put("speed_slow_number", speeds[3]).put("cms", page(rows, count, page));
	}

	/** The user's comments at the shop, newest first, a page of count. */
	private synchronized JSONObject userComments(long sid, String mobile, int count, int page) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < comments.size(); i++) {
			JSONArray c = comments.get(i);
			if (c.getLong(0) == sid && c.getString(1).equals(mobile)) {
				rows.add(comment(c, i + 1, 0));
			}
		}
		for (JSONObject row : rows) {
			row.put("cus_comment_number", rows.size());
		}
		return ok().put("total", rows.size()).put("comment_number", rows.size()).put("cms", page(rows, count, page));
	}
}
