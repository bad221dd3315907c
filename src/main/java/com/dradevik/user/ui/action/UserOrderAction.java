package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.UserData;

/**
 * Extends BaseAction, so no listener type is bound here.
 */
public interface UserOrderAction extends BaseAction {

	/**
	 * 根据用户获取订单
	 * 
	 * @param userData
	 */
	public void getOrders(UserData userData, int orderStatus, int i);

	/**
	 * 查询单个订单的状态
	 * 
	 * @param orderId
	 */
	public void getSingleClosedOrders(UserData userData, String orderId);

	/**
	 * 清空存储的数据 注销的时候使用
	 */
	public void clear();

	/**
	 * 获取所有订单
	 */
	public void getCurrentAllOrderAction();

	/**
	 * 停止心跳
	 */
	public void stopUserOrderHeartbeat();

	/**
	 * 开始心跳
	 * 
	 * @param userData
	 */
	public void startUserOrderHeartbeat(UserData userData);

}
