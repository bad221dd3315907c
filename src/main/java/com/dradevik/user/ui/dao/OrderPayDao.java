/*
 * Declares OrderPayLog create, find by order ID, and update keyed by the previous order ID, plus
 * the argumentless methods removeOrderPayLog and clear.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.OrderPayLog;

public interface OrderPayDao {
	void createOrderPay(OrderPayLog mOrderPayLog);

	OrderPayLog findOrderPayById(String orderId);

	void updateOrderPayLog(String oldOrderId,OrderPayLog mOrderPayLog);
	
	void removeOrderPayLog();
	
	void clear();
}
