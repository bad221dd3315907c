package com.dradevik.user.ui.bean;

import org.json.JSONObject;

/**
 * One feedback message and its reply.
 */
public class Feedback {
	public String send;
	public String ts;
	public String reply;
	public String tr;
	public String mobile;
	/** Points given for a sent feedback. */
	public int glod;

	/** Reads the reply of /fb/submit: "ts" (time sent) and "credit" (points given). */
	public void turnToSendFeedbackApi(JSONObject obj) {
		ts = obj.optString("ts");
		glod = obj.optInt("credit");
	}
}
