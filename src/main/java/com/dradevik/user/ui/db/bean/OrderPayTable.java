/*
 * Names the payment status table. createOrderPayTable stores orderId and both flags as VARCHAR(10)
 * text columns.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * 订单支付数据库表
 */
public class OrderPayTable {
	
	public static final String TABLE_NAME = "OrderPayTable";
	
	public static final String _ID = "id";
	
	public static final String ORDER_ID = "orderId";	//订单ID
	
	public static final String IS_PAY_SUCCESS_SYNC = "isPaySuccessSync";	//是否支付成功本地是否同步
	
	public static final String IS_PAY_SUCCESS  = "isPaySuccess";//支付是否成功
	
}
