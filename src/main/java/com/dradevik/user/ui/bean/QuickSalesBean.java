/*
 * BaseQuickBean extended with a sales count and a send price, filled from one JSON entry.
 */
package com.dradevik.user.ui.bean;

import com.dradevik.user.ui.utils.MenuUtils;

import org.json.JSONObject;

public class QuickSalesBean extends BaseQuickBean {
	public int salesValue;
	public void jsonToQuickSales(JSONObject temp) {
		this.shopId = temp.optInt("sid");
		this.itemId = temp.optInt("itemid");
		this.pId = temp.optInt("pid");
		this.price = temp.optDouble("p");
		this.currentPrice = temp.optDouble("cp");
		this.salesValue = temp.optInt("counts");
		this.sName = temp.optString("sname");
		this.pName = temp.optString("pname");
		// sendPrice is set only when min_price is not blank according to MenuUtils.isBlank. "12.5"
		// gives 12.5f, unparseable text gives 0, and a blank value leaves sendPrice as it was.
		String temp1 = temp.optString("min_price");
		if (!MenuUtils.isBlank(temp1)) {
			try {
				this.sendPrice = Float.parseFloat(temp1);
			} catch (NumberFormatException e) {
				this.sendPrice = 0;
				e.printStackTrace();
			}
		}
	}
}
