/*
 * Holds a payment channel's code, url, name, account and callback url, filled from JSON by
 * toPayBean.
 */
package com.dradevik.user.ui.bean;

import org.json.JSONObject;

public class PayBean {

	public int pCode;
	public String pUrl;
	public String pName;
	public String pAccount;
	public String pCallBackUrl;

	/**
	 * Missing keys give 0 for code and empty strings for the rest, because optInt and optString do
	 * not throw. A null obj throws NullPointerException.
	 */
	public static PayBean toPayBean(JSONObject obj) {
		PayBean mPayBean = new PayBean();
		mPayBean.pCode = obj.optInt("code");
		mPayBean.pUrl = obj.optString("url");
		mPayBean.pName = obj.optString("name");
		mPayBean.pAccount = obj.optString("pay_account");
		mPayBean.pCallBackUrl = obj.optString("callback");
		return mPayBean;
	}


}
