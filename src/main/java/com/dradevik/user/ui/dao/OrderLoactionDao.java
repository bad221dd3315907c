/*
 * Declares lookup of an OrderLoaction by a String order ID, and insertion of one.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.db.bean.OrderLoaction;

public interface OrderLoactionDao {
	public OrderLoaction findByOrderId(String OrderId);
	
	public void addOrderLoaction(OrderLoaction orderBean);

}
