/*
 * Holds a name and rule pair read from JSON; a null object leaves both fields null.
 */
package com.dradevik.user.ui.bean;

import org.json.JSONObject;

public class GlogRule {

	public String name;
	public String rule;
	
	
	public GlogRule() {
	}

	public GlogRule(JSONObject obj) {
		if (obj != null) {
			name = obj.optString("name");
			rule = obj.optString("rule");
		}
	}
}
