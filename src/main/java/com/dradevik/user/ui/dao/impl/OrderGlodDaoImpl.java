/*
 * Keeps a record per order in OrderGlodTable holding a mobile number, a glod string and an isShow
 * flag. insertOrderGlodLog first asks findAddressByUid(String) whether the orderId already has a
 * row and inserts only when it has none; findAddressByUid(String, String) reads the row for an
 * order and mobile pair, and updateOrderGlodLog sets its isShow flag afterwards. Each method opens
 * its own database connection and closes it before returning.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.OrderGlod;
import com.dradevik.user.ui.dao.OrderGlodDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

public class OrderGlodDaoImpl extends DianDianV2DbHelper implements
		OrderGlodDao {

	public OrderGlodDaoImpl(Context context) {
		super(context);
	}

	
	
	private void insert(SQLiteDatabase db, String orderId, String mobile, String glod){
		//--------------------插入一条新的数据----------------------------
		StringBuilder sb = new StringBuilder();
		// New rows always start with isShow -1; updateOrderGlodLog later overwrites it.
		sb.append("insert into OrderGlodTable(orderId,mobile,glod,isShow) values(?,?,?,'-1')");
		String sql = sb.toString();
		db.execSQL(sql, new Object[] { orderId, mobile, glod });
		DLog.e("OrderGlodDaoImpl 插入一条数据成功   "+ orderId+ "   ");
	}

	
	@Override
	public void insertOrderGlodLog(String orderId, String mobile, String glod) {
		// The existence check uses orderId alone, so a second call for the same order writes
		// nothing even if mobile or glod differ. If the check throws, it reports false and the
		// insert is attempted.
		boolean flag = findAddressByUid(orderId);
		// 存在数据不保存
		if (!flag) {
			SQLiteDatabase db = null;
			try {
				// 拿到一个SQLite数据库对象
				db = getWritableDatabase();
				// 执行插入动作
				insert(db, orderId, mobile, glod);
				DLog.e(" 保存成功..... -1");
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
	public OrderGlod findAddressByUid(String orderId, String mobile) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		OrderGlod orderGlod = null;
			try {
				// 拿到一个SQLite数据库对象
				db = this.getReadableDatabase();
				// 执行查询数据
				cursor = db.query(
						"OrderGlodTable",
						null,
						"orderId=? AND mobile=?",
						new String[] { orderId, mobile }, null,
						null, null);

				// No matching row gives null; the finally block still closes the cursor and
				// database.
				if (cursor==null ||cursor.getCount() <= 0) {
					return null;
				}
				orderGlod = new OrderGlod();
				// Only the first matching row is copied, and the break ends the loop after that
				// single pass.
				while (cursor.moveToFirst()) {
					orderGlod.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
					orderGlod.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					orderGlod.isShowGlod = cursor.getInt(cursor.getColumnIndex("isShow"));
					orderGlod.glod = cursor.getString(cursor.getColumnIndex("glod"));
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return orderGlod;
	}

	@Override
	public int updateOrderGlodLog(OrderGlod orderGlod) {
		DLog.d("显示完积分..修改表字段...");
		SQLiteDatabase db = null;
		Cursor cursor = null;
			try {
				// 拿到一个SQLite数据库对象
				db = this.getReadableDatabase();

				ContentValues cv = new ContentValues();
				// ContentValues stores true as a Boolean, which SQLite binds as 1.
				cv.put("isShow", true);
				
				String where = "orderId=? AND mobile=?";
				String[] whereValue ={String.valueOf(orderGlod.orderId), orderGlod.mobile};
				
				// Returns the number of rows changed; returning from the try still runs the
				// finally block, which closes the database.
				return db.update("OrderGlodTable", cv, where, whereValue);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return -1;
		
	}

	@Override
	public boolean findAddressByUid(String orderId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
			try {

				db = this.getReadableDatabase();
				cursor = db.query(
						"OrderGlodTable",
						null,
						"orderId=?",
						new String[] { orderId}, null,
						null, null);
				if (cursor==null) {
					return false;
				}
				// Any row with this orderId counts as a match; no rows or an exception give false.
				if (cursor.getCount() > 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		return false;
	}

}
