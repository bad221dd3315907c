/*
 * Stores a payment status record for each order in the SQLite table OrderPayTable, keyed by its
 * orderId column. Each method gets a database from the inherited helper, runs one insert, update
 * or query, and closes the database in its finally block, so no connection stays open between
 * calls. Exceptions are printed and swallowed, so callers get no error signal, and the lookup
 * returns null instead.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.OrderPayLog;
import com.dradevik.user.ui.dao.OrderPayDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;

public class OrderPayLogImpl extends DianDianV2DbHelper implements OrderPayDao {

    public OrderPayLogImpl(Context mContext) {
        super(mContext);
    }

    /**
     * Inserts a new row with the order id and both pay flags. The row id returned by insert is
     * discarded, so the caller cannot tell whether a row was written.
     */
    @Override
    public void createOrderPay(OrderPayLog mOrderPayLog) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("orderId", mOrderPayLog.oId);
            mContentValues.put("isPaySuccess", mOrderPayLog.isPaySuccess);
            mContentValues.put("isPaySuccessSync", mOrderPayLog.isPaySuccessSync);
            db.insert("OrderPayTable", null, mContentValues);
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
    }

    /**
     * Overwrites both pay flags on every row whose orderId equals the argument. The orderId field
     * of the passed log is not written, so the key of the row stays as stored.
     */
    @Override
    public void updateOrderPayLog(String orderId, OrderPayLog mOrderPayLog) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("isPaySuccess", mOrderPayLog.isPaySuccess);
            mContentValues.put("isPaySuccessSync", mOrderPayLog.isPaySuccessSync);
            db.update("OrderPayTable", mContentValues, "orderId=?", new String[]{orderId});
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
    }

    /**
     * Maps the first matching row onto a new OrderPayLog, or returns null when no row matches or
     * the query throws. Both flags are read with getInt, so they come back as the integers stored
     * by createOrderPay or updateOrderPayLog.
     */
    @Override
    public OrderPayLog findOrderPayById(String orderId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        OrderPayLog mOrderPayLog = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("OrderPayTable", null, "orderId=?", new String[]{orderId}, null, null, null);
            if (cursor.moveToFirst()) {
                mOrderPayLog = new OrderPayLog();
                mOrderPayLog.oId = cursor.getString(cursor.getColumnIndex("orderId"));
                mOrderPayLog.isPaySuccessSync = cursor.getInt(cursor.getColumnIndex("isPaySuccessSync"));
                mOrderPayLog.isPaySuccess = cursor.getInt(cursor.getColumnIndex("isPaySuccess"));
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
        return mOrderPayLog;
    }

    @Override
    public void removeOrderPayLog() {

    }

    @Override
    public void clear() {
    }

}
