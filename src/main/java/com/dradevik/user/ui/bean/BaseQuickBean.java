/*
 * Holds shop, product, and price fields for an item; nothing here sets them.
 */
package com.dradevik.user.ui.bean;

public class BaseQuickBean {
	public String sName;
	public int shopId;
	public int pId;
	public String pName;
	public double price;
	public float sendPrice;
	/** 实际支付金额 */
	public double currentPrice;

	/** 单品id */
	public int itemId;

}
