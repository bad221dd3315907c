/*
 * Numeric codes for the visibility of a display area and for events that signal a change in
 * balance, pushes or orders.
 */
package com.dradevik.user.ui.utils;

public class PullConstants {
	//显示区域状态码
	public static final int SHOW_TYPE_INVISIBIE 	= 1;
	/**
	 * These are this class's own codes, not View.GONE (8) or View.INVISIBLE (4).
	 */
	public static final int SHOW_TYPE_GONE 			= 0;
	///事件状态码
	/** 余额改变状态码 */  
	public static final int EVENT_CODE_BANLANCE_CHANGE = 10001;
	/** 推送改变状态码 */  
	public static final int EVENT_CODE_GROUP_RED_CHANGE = 10002;
	/**  团购订单改变状态码 */
	public static final int EVENT_CODE_GROUP_ORDER_CHANGE = 10003;
	/**  自动接单订单改变状态码 */
	public static final int EVENT_CODE_GROUP_SEND_ORDER_CHANGE = 10004;
	/**  电子菜单订单改变状态码 */  
	public static final int EVENT_CODE_GROUP_ORDER_MENU_CHANGE = 10005;
	/** 接单改变状态码 */ 
	public static final int EVENT_CODE_ORDER_RECEIVING = 10007;
}
