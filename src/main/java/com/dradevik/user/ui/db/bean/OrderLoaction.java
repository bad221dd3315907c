package com.dradevik.user.ui.db.bean;

/** 
 * 订单位置实体
 */
public class OrderLoaction{
	
	public int _id;
	
	public String orderId;	//订单ID
	
	/**
	 * The fields are numeric here, but every matching table column is VARCHAR, so values pass
	 * through strings when stored.
	 */
	public double orderLat;		//订单纬度
	
	public double orderLng;		//订单经度
	
	public String address;//配送位置地址
	
	public long shopId;	// 店铺ID
	
	public String shopName; // 店铺名称
	
	public String shopAddress;//店铺地址
	
	public double shopLat;		//店铺纬度
	
	public double shopLng;		//店铺经度
	
	public String shopTel1;	//店铺电话1
	
	public String shopTel2;//店铺电话2
	
	public String shopTel3;//店铺电话3
	
	public String userMobile;	//用户手机号码
	
	public int uId;//用户ID
	
	
}
