/*
 * Declares ReminderBean storage keyed by order ID (insert, find, update, delete one) and a
 * no-argument method derlectAll.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.ReminderBean;

public interface ReminderDao {
	public void insertReminder(ReminderBean reminder);
	
	public ReminderBean findReminderByOrderId(String OrderId) ;
	
	public void updateReminder(String orderId,ReminderBean reminder);
	
	public void delectByOrderId(String orderId);
	
	public void derlectAll();
}
