/*
 * Parses a rules page from JSON into a title, a memo, and a list of GlogRule entries.
 * toDianDianRuleApi replaces glogRlues with a new list on each call.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DianDianGlogRlue {
	public String titleName;
	public String memo;
	public ArrayList<GlogRule> glogRlues;

	/**
	 * The list is always created, so it is empty rather than null when "rules" is missing. Entries
	 * whose name SystemUtils.isEmpty reports as empty are dropped.
	 */
	public void toDianDianRuleApi(JSONObject object) {
		titleName = object.optString("title");
		memo = object.optString("memo");
		JSONArray rules = object.optJSONArray("rules");
		glogRlues = new ArrayList<GlogRule>();
		if (rules != null && rules.length() > 0) {
			for (int i = 0; i < rules.length(); i++) {
				JSONObject rulujson = rules.optJSONObject(i);
				GlogRule rulu = new GlogRule(rulujson);
				if (rulu != null && !SystemUtils.isEmpty(rulu.name)) {
					glogRlues.add(rulu);
				}
			}
		}
	}
}
