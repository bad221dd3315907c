/*
 * Names the reminder table. createUserReminderTable repeats these names as literals, and vUpdate30
 * never drops the table, so its schema persists across upgrades.
 */
package com.dradevik.user.ui.db.bean;

/**
 * 催单表的信息
 */
public class ReminderTable {

	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "ReminderTable";

	/**
	 * int auto increment PK
	 */
	public static final String _ID = "_id";

	public static final String MOBILE = "mobile";

	public static final String ORDER_ID = "order_id";

	public static final String REMINDER_TIME = "Reminder_time";

	public static final String REMINDER_STATE = "Reminder_state";

}
