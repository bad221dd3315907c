/*
 * Holds a reminder's id, mobile, order id, int state and long time.
 */
package com.dradevik.user.ui.bean;

public class ReminderBean {
	public String _id;
	public String mobile;
	public String orderId;
	public int state;
	public long time;
}
