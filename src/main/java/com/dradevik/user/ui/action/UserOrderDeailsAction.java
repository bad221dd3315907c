/*
 * Declares the actions behind one order's detail view: updating an order bean, loading details,
 * starting and stopping a single order heartbeat, querying status, cancelling, syncing after
 * payment and reminding the shop. Results come back through the nested listener that the type
 * parameter binds.
 */
package com.dradevik.user.ui.action;

import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderStatusBean;
import com.dradevik.user.ui.bean.UserData;

import java.util.List;

public interface UserOrderDeailsAction extends
		BaseCallBackAction<UserOrderDeailsAction.OrderDeatilsActionListener> {

	/**
	 * 更新订单
	 * 
	 * @param order
	 */
	public void updateUserOrderBean(OrderBean order);

	/**
	 * 查找订单信息
	 * 
	 * @param orderId
	 */
	public void getUserOrderDetailAction(UserData userData, String orderId);

	/**
	 * 停止单个订单的心跳
	 */
	public void stopUserSingleOrderHeartbeat();

	/**
	 * 开启单个订单的心跳
	 * 
	 * @param userData
	 * @param orderId
	 */
	public void startUserSingleOrderHeartbeat(UserData userData, String orderId);

	/**
	 * 查询单个订单的状态
	 * 
	 * @param orderId
	 */
	public void getSingleOrderStatus(UserData userData, String orderId);

	/**
	 * 取消订单
	 * 
	 * @param userData
	 * @param orderId
	 * @param isUserCancel
	 */
	public void onCancelOrderAction(UserData userData, String orderId,
			final boolean isUserCancel);
	
	//支付成功后服务器查询结果
	public void onOrderPaySuccessSync(UserData userData, String orderId );
	
	//提醒商家
	public void onReminderAction(String mobileNo,String orderId);

	/**
	 * Every callback gets an int status, and most also get a message.
	 */
	public static interface OrderDeatilsActionListener {

		/**
		 * The status callback repeats the order id along with the list of status entries.
		 */
		public void onSingleOrderStatusCallBackListener(int status,
				String orderId, List<OrderStatusBean> data);


		/**
		 * Cancellation gets only status and message, without the isUserCancel flag passed to the
		 * request.
		 */
		public void onCancelActionCallbackListener(int status,
				String message);

		/**
		 * Detail loading gets the OrderBean itself with status and message.
		 */
		public void onGetUserOrderDeatilCallback(int status, String message,
				OrderBean data);
		
		public void onReminderActionCallbackListener(int status,String message);
		
		/**
		 * Payment sync adds a result string to the status and message.
		 */
		public void onOrderPaySuccessSyncCallback(int status,String message,String result);

	}
}
