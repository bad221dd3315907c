/*
 * Declares single order actions: a status lookup, starting and stopping a heartbeat, reminding a
 * shop by id and token, and sending a comment with a score. It extends BaseAction and binds no
 * listener type.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.UserData;

public interface OrderDeatilsAction extends BaseAction {

	/**
	 * 查询单个订单的状态
	 * 
	 * @param orderId
	 */
	public void getSingleOrderStatus(UserData userData, String orderId);

	/**
	 * 停止心跳
	 */
	public void stopUserOrderHeartbeat();

	/**
	 * 开始心跳
	 * 
	 * @param userData
	 */
	public void startUserOrderHeartbeat(UserData userData, String mobileNo);

	/**
	 * 提醒商家
	 * 
	 * @param shopId
	 */
	public void onReminderAction(String shopId, String token);

	//评论和评分
	public void onCommentAction(String orderId, String comment, int score);

}
