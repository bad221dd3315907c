/*
 * Table and column names for each order's delivery location and shop contact record, which
 * createOrderLoactionTable builds. Every column is declared VARCHAR, so the numeric fields of the
 * OrderLoaction bean are stored as text.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * 订单位置数据库表
 */
public class OrderLoactionTable  {

	/**
	 * vUpdate30 drops this table by the literal "order_location_table", so a rename here needs the
	 * same change there.
	 */
	public static final String TABLE_NAME = "order_location_table";
	
	public static final String _ID = "_ID";
	
	public static final String ORDER_ID = "order_id";	//订单ID
	
	public static final String ORDER_LAT = "order_lat";		//订单纬度
	
	public static final String ORDER_LNG = "order_lng";		//订单经度
	
	public static final String ORDER_SEND_ADDRESS = "order_send_address";//配送位置地址
	
	public static final String SHOP_ID = "shop_id";	// 店铺ID
	
	public static final String SHOP_NAME = "shop_name"; // 店铺名称
	
	public static final String SHOP_ADDRESS = "shop_address";//店铺地址
	
	public static final String SHOP_LAT = "shop_lat";		//店铺纬度
	
	public static final String SHOP_LNG = "shop_lng";		//店铺经度
	
	public static final String SHOP_TEL_1 = "shop_tel_1";	//店铺电话1
	
	public static final String SHOP_TEL_2 = "shop_tel_2";//店铺电话2
	
	public static final String SHOP_TEL_3 = "shop_tel_3";//店铺电话3
	
	public static final String USER_MOBILE = "user_mobile";	//用户手机号码
	
	public static final String USER_UID = "user_uid";//用户ID
			
}
