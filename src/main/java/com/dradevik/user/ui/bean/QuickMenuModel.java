/*
 * Quick menu entry with shop, item and product ids, names, a count, and old and current prices,
 * either built from JSON or left empty.
 */
package com.dradevik.user.ui.bean;

import org.json.JSONObject;

public class QuickMenuModel {
    public int sId;
    public String sName;
    public int itemId;
    public int pId;
    public int counts;
    public String pName;
    public Double oldPrice;
    public Double currentPrice;

    /**
     * Leaves both boxed prices null.
     */
    public QuickMenuModel() {
        super();
    }

    public QuickMenuModel(JSONObject json) {
        this.sId = json.optInt("sid");
        this.sName = json.optString("sname");
        this.pName = json.optString("pname");
        this.itemId = json.optInt("itemid");
        this.pId = json.optInt("pid");
        this.counts = json.optInt("counts");
        // optDouble gives NaN for a missing or non-numeric p or cp, so the boxed prices become
        // NaN, not null.
        this.oldPrice = json.optDouble("p");
        this.currentPrice = json.optDouble("cp");
    }
}
