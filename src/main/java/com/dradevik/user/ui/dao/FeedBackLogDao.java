/*
 * Declares insert, lookup by mobile number and update for FeedBackLog records, which
 * FeedBackLogDaoImpl keeps in a SQLite table.
 */
package com.dradevik.user.ui.dao;

import com.dradevik.user.ui.bean.FeedBackLog;

public interface FeedBackLogDao {
	public void insertOrderGlodLog(FeedBackLog feedBackLog);
	public FeedBackLog findFeedBackLogByMobile(String mobile);
	public int updateOrderGlodLog(FeedBackLog feedBackLog);
}
