/*
 * Names the feedback log table and its columns. createFeedbackLogTable builds the table from them,
 * and vUpdate30 drops it by TABLE_NAME.
 */
package com.dradevik.user.ui.db.bean;

/** 
 * Feedback记录表
 */
public class FeedBackLogTable {
	
	public static final String TABLE_NAME = "FeedBackLogTable";
	
	public static final String _ID = "id";
	
	public static final String MOBILE = "mobile";	//用户
	
	public static final String COUNT = "count";	//反馈次数
	
	public static final String CONTEXT  = "context";//反馈内容
	
	public static final String TIME = "time";//反馈时间
}
