/*
 * Table and column names read by createOrderGlodTable. vUpdate30 drops the table with a literal
 * that must equal TABLE_NAME.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * 订单中的额外的Glod表
 */
public class OrderGlodTable {
	
	public static final String TABLE_NAME = "OrderGlodTable";
	
	public static final String _ID = "id";
	
	public static final String ORDER_ID = "orderId";	//订单ID
	
	public static final String MOBILE = "mobile";	//用户
	
	public static final String IS_SHOW = "isShow";//是否显示
	
	public static final String GLOD  = "glod"; //额外Glods
	
}
