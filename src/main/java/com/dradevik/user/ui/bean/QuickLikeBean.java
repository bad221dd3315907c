/*
 * BaseQuickBean extended with an eaten count, filled from one JSON entry.
 */
package com.dradevik.user.ui.bean;

import org.json.JSONObject;

public class QuickLikeBean extends BaseQuickBean{
	public int eateCounts;
	/**
	 * Missing int keys give 0, missing p or cp give NaN from optDouble, and missing names give
	 * empty strings.
	 */
	public void jsonToQuickSales(JSONObject temp) {
		this.shopId = temp.optInt("sid");
		this.itemId = temp.optInt("itemid");
		this.pId = temp.optInt("pid");
		this.price = temp.optDouble("p");
		this.currentPrice = temp.optDouble("cp");
		this.eateCounts = temp.optInt("counts");
		this.sName = temp.optString("sname");
		this.pName = temp.optString("pname");
	}
}
