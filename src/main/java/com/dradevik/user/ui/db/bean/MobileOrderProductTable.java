/*
 * Names the table of dishes in each order and its columns. createMobileOrderProductTable builds
 * the schema from them, and vUpdate30 drops the table by TABLE_NAME.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * @Title: 			MobileOrderProductTable.java
 * @Description:	订单中菜品数据库表
 */
public class MobileOrderProductTable {
	
	/**
	 * Table name
	 */ 
	public static final String TABLE_NAME = "MobileOrderProductTable";
	
	/**
	 * Lower-case "_id", unlike "_ID" in MobileOrderTable. SQLite treats column names without
	 * regard to case.
	 */
	public static final String _ID = "_id";
	
	public static final String MOBILE_ORDER_ID = "mobileOrderId";
	
	public static final String ORDER_ID = "orderId";
	
	public static final String PRODUCT_COUNT = "pCount";//菜品数量
	
	public static final String PRODUCT_NAME = "pName";//菜品名字
	
	public static final String PRODUCT_ID = "pId";//菜品ID
	
	public static final String PRODUCT_PRICE = "price";//菜品价格
	
}
