package com.dradevik.user.ui.bean;

/**
 * 团餐订单支付相关
 * */
public class GroupDinnerOrderPay {
	
	/**
	 * Plain holder with no logic. Nothing here keeps the counts and totals consistent.
	 */
	public double nonPaymentPrice;//未支付金额
	public double mPaymentPrice; //已支付金额
	public int nonPaymentCount; //未支付订单个数
	public int mPaymentCount; //已支付订单个数
	public String rrId; //团饭id
	public int totalCount;//订单总数
	public double totalPrice; //总金额
}
