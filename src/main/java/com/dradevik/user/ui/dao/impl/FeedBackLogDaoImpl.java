/*
 * Stores feedback records keyed by mobile number in the SQLite table FeedBackLogTable through the
 * database helper it extends. insertOrderGlodLog first looks the mobile up and inserts only when
 * no row exists. updateOrderGlodLog overwrites time, count and context on rows that match the
 * mobile. Each method opens its own database handle and closes it in finally, so the calls do not
 * depend on one another's order.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.FeedBackLog;
import com.dradevik.user.ui.dao.FeedBackLogDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

public class FeedBackLogDaoImpl extends DianDianV2DbHelper implements FeedBackLogDao{

	public FeedBackLogDaoImpl(Context context) {
		super(context);
	}
	
	/**
	 * Values bind positionally to count, mobile, context and time; id is not supplied here.
	 */
	private void  insert(SQLiteDatabase db, int count, String userMobile, String context,Long time){
			String insert_orderLoaction = "insert into FeedBackLogTable(count,mobile,context,time)  " +
					"values(?,?,?,?)" ;
			db.execSQL(insert_orderLoaction, new Object[] { String.valueOf(count), userMobile, context, time });
		 	DLog.d(" 插入一条数据成功   "+count);
	}
	

	@Override
	public void insertOrderGlodLog(FeedBackLog feedBackLog) {
		// The lookup opens and closes its own handle before the insert opens another. When a row
		// already exists the call does nothing, so existing rows change only through
		// updateOrderGlodLog.
		FeedBackLog plog = findFeedBackLogByMobile(feedBackLog.mobile);

		if (plog == null) {
			SQLiteDatabase db = null;

			// Failures are printed and swallowed; the caller cannot tell whether the row was
			// written.
			try {
				db = getWritableDatabase();
				insert(db, feedBackLog.count, feedBackLog.mobile, feedBackLog.context,feedBackLog.time);
				DLog.e(" 保存成功..... ");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	

	@Override
	public FeedBackLog findFeedBackLogByMobile(String mobile) {
		SQLiteDatabase db = null;
		FeedBackLog mOrderLog = null;
		Cursor mCursor = null;
		try {
			db = getReadableDatabase();
			mCursor = db.query("FeedBackLogTable", null, "mobile=?", new String[] { mobile }, null, null, null);
			// With no matching row this returns null, and finally still closes the cursor and the
			// database.
			if (mCursor == null || mCursor.getCount() <= 0) {
				return null;
			}
			mOrderLog=new FeedBackLog();
			// Only the first matching row is read if several share the mobile.
			if (mCursor.moveToFirst()) {
				mOrderLog.id=mCursor.getString(mCursor.getColumnIndex("id"));
				mOrderLog.count=mCursor.getInt(mCursor.getColumnIndex("count"));
				mOrderLog.mobile=mCursor.getString(mCursor.getColumnIndex("mobile"));
				mOrderLog.time=mCursor.getLong(mCursor.getColumnIndex("time"));
				mOrderLog.context=mCursor.getString(mCursor.getColumnIndex("context"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mCursor != null)
				mCursor.close();
			if (db != null)
				db.close();
		}
		return mOrderLog;
	}

	@Override
	public int updateOrderGlodLog(FeedBackLog feedBackLog) {
		SQLiteDatabase db = null;
		Cursor mCursor = null;
		try {
			db = getReadableDatabase();
			ContentValues mContent = new ContentValues();
			mContent.put("time",feedBackLog.time);
			mContent.put("count",feedBackLog.count);
			mContent.put("context",feedBackLog.context);
			String[] whereArgs={feedBackLog.mobile};
		  // Returns the number of rows changed, which is 0 when no row has this mobile.
		  return	db.update("FeedBackLogTable", mContent, "mobile=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
			if (db != null)
				db.close();
		}
		// Reached only after an exception, so -1 marks a failed update rather than zero matches.
		return -1;
	}
}
