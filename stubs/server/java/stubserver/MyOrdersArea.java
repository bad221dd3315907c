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
		default: return false;
		}
		sendJson(ex, r);
		return true;
	}

	/** The error reports received so far, "sid|mobile|msg". */
	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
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
