/*
 * Table and column names for locally stored orders. createMobileOrderTable turns them into the
 * schema, storing the total price as text and splitting the creation date into year, month and
 * day.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * @Title: 			MobileOrderTable.java
 * @Package com.dradevik.user.ui.db.bean
 * @Description:	本地订单表
 */
public class MobileOrderTable {

	/**
	 * Table name
	 */ 
	public static final String TABLE_NAME = "MobileOrderTable";
	
	public static final String _ID = "_ID";
	
	public static final String SHOP_ID = "shopId";
	
	public static final String ORDER_ID = "orderId";
	
	public static final String USER_MOBILE = "userMobile";
	
	public static final String SHOP_NAME = "shopName";
	
	public static final String TOTAL_PRICE = "totalPrice";
	
	/**
	 * Year, month and day are three separate INTEGER columns, so matching a single date means
	 * matching all three.
	 */
	public static final String CREATE_YEAR = "createYear";
	
	public static final String CREATE_MONTH = "createMonth";
	
	public static final String CREATE_DAY = "createDay";
	
	public static final String HAS_COMMENT = "hasComment";
	
	public static final String COMMENT_SPEED = "commentSpeed";
	
	public static final String COMMENT_CONTENT = "commentContent";
	
	public static final String ORDER_CREATE_TIME = "orderCreateTime";
	
}
