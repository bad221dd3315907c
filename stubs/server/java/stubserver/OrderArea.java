/*
 * Stand-in for the app's backend, ordering area: a shop's details and menu, coupon codes, the
 * account coupons an order can use, takeout orders (with the price check), phone orders and the
 * payment order. Works on Store's seed shops and keeps the orders it takes in Store.orders.
 */
package stubserver;

import static stubserver.BackendServer.error;
import static stubserver.BackendServer.ok;
import static stubserver.BackendServer.parseInt;
import static stubserver.BackendServer.sendJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

class OrderArea implements BackendServer.Area {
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
}
