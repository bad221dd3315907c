/*
 * Integer codes for order statuses. The numbers are grouped, not contiguous: 0-7 for the basic
 * lifecycle, 20-22 for time warnings, 29 for receipt confirmation, 30-32 for refusal reasons and
 * 50-51 for delivery countdown. Codes 10 and 99-102 mark the remaining states.
 */
package com.dradevik.user.ui.utils;

/**
 * Each code must stay unique, or two statuses become indistinguishable; the general refusal code 3
 * and the reason-specific 30-32 are separate values.
 */
public class OrderConstants {

	/** 原始订单 */
	public static final int ORDER_STATUS_ORIGINAL  = 0;
	/** 待接单(15mins预警) */
	public static final int ORDER_STATUS_WAITING   = 1;
	/** 接单(15mins预警,30mins预警) */
	public static final int ORDER_STATUS_RECEIVE   = 2;
	/** 商家忙 */
	public static final int ORDER_STATUS_BUSY_REFUSED  = 30;
	/** 送餐太远 */
	public static final int ORDER_STATUS_FAR_AWAY_REFUSED = 31;
	/** 已经售完*/
	public static final int ORDER_STATUS_SOLD_OUT = 32;
	/** 拒单 */
	public static final int ORDER_STATUS_AUTO_REFUSED = 3;
	/** 取消 */
	public static final int ORDER_STATUS_CANCELED  = 4;
	/** 配送 */
	public static final int ORDER_STATUS_GOING  = 5;
	/** 签收 */
	public static final int ORDER_STATUS_RECEIVED  = 6;
	/** 催单（已签收才催单） */
	public static final int ORDER_STATUS_URGE  = 7;
	/** 15mins预警 */
	public static final int ORDER_STATUS_FIFTEEN = 20;
	/** 30mins预警 */
	public static final int ORDER_STATUS_THIRTY = 21;
	/** 40mins预警 */
	public static final int ORDER_STATUS_FOURTY = 22;
	
	/** 10分钟内没有接单，自动接单,客户端不用处理 */ 
	public static final int ORDER_STATUS_AUTO_RECEIVE = 10;
	/** 确认收货,设置评价，立即评价，暂不评价,然后关闭订单 */ 
	public static final int ORDER_STATUS_CONFIRM = 99;
	/** 收货确认,后申请退款 */ 
	public static final int ORDER_STATUS_CONFIRM_RECEIVE = 29;
	/** 等待接单(立即评价，暂不评价，申请退款) */ 
	public static final int ORDER_STATUS_GOING_WAITING = 100;
	/** 等待配送开始倒计时 */ 
	public static final int ORDER_STATUS_BEGIN_DELIVERY = 50;
	/** 等待配送(确认收货，查看定位) */ 
	public static final int ORDER_STATUS_END_DELIVERY = 51;
	/** 配送远时等待(需等待30分钟)*/ 
	public static final int ORDER_STATUS_FAR_AWAY_WAITING = 102;
	/** 准备好（可以选外卖了）*/ 
	public static final int ORDER_STATUS_PREPARED = 101;
}
