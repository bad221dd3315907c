/*
 * Per-shop part of a group order, filled by GdOrder. It holds the shop's identity, its order and
 * product totals, its minimum group price, and the member orders placed at that shop.
 */
package com.dradevik.user.ui.bean.groupdinner;

import java.io.Serializable;
import java.util.ArrayList;

public class GdOrderShop implements Serializable{
	private static final long serialVersionUID = 1L;
	public String imagPath;
	/**
	 * 商户ID
	 */
	public long sId;
	public String sName;
	/**
	 * 该商户的付款总额
	 */
	public double totalPrice;
	/**
	 * 是否可餐码支付 1可以0不可以
	 */
	public int isPayCode;
	
	public int totalCounts;
	
	//控制订餐点餐显示
	public int shopProductCounts;
	
	public int shopPayedProductCounts;

	public int shopUnpayedProductCounts;
	
	public double minPrice;
	
	public ArrayList<GdMemberOrder> memberOrders;
	

}
