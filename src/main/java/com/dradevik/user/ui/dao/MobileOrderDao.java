/*
 * Declares OrderBean persistence: an insert returning a Long, a list of today's orders, a lookup
 * by Long id, and two int-returning updates for the mobile order ID and the comment flag.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.OrderBean;

import java.util.ArrayList;

public interface MobileOrderDao {
	public Long inserOrder(OrderBean orderBean);
	
	public ArrayList<OrderBean> getOrdersToday();

	public OrderBean findByOrderId(Long OrderId);
	
	public int updateMobileOrderID(Long OrderId,String mobileOrderID);
	
	public int updateMobileHasComment(Long OrderId,int hasComment);
}
