package com.dradevik.user.ui.bean.groupdinner;

import java.io.Serializable;

/**
 * Batch totals read from the "batchInfo" object; the counts are 0 and the amounts NaN when their
 * keys are missing.
 */
public class GdOrderPay implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 饭卷ID
	 */
	public String rrId;
	/**
	 * nonPaymentCount 未付款人数
	 */
	public int nonPaymentCount;
	/**
	 * 应付款总额
	 */
	public double nonPaymentPrice;
	/**
	 * payed_order_counts 已付款人数
	 */
	public int mPaymentCount;
	/**
	 * 已付款总额
	 */
	public double mPaymentPrice;
	/**
	 * orders_count 订单总数
	 */
	public int totalCount;
	/**
	 * all_orders_amount 总额
	 */
	public double totalPrice;
	/**
	 * batchInfo.id  batchId 批次ID,单据号
	 */
	public long batchId;
	/**
	 * 批次已付款商品数
	 */
	public int batchPayedProductCounts;
	/**
	 * 批次未付款商品数
	 */
	public int batchUnpayedProductCounts;
	/**
	 * 批次商品总数
	 */
	public int batchProductCounts;
	/**
	 * 批次创建时间
	 */
	public String batch_date;
	
}
