/*
 * Stores order reminders in the SQLite table ReminderTable, with mobile number, order id, state
 * and time in each row. Lookups and deletes select rows by order_id, and updates select them by
 * both the row's _id and order_id; findReminderByOrderId reads that _id back into the bean. Every
 * method gets a database from the inherited helper, runs one statement and closes the database in
 * its finally block, so calls are independent and share no open connection. Exceptions are printed
 * and not rethrown.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.ReminderBean;
import com.dradevik.user.ui.dao.ReminderDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

public class ReminderDaoImpl extends DianDianV2DbHelper implements ReminderDao {


    public ReminderDaoImpl(Context context) {
        super(context);
    }

    /**
     * Inserts without checking for an existing row, so calling this twice for the same order gives
     * two rows, and findReminderByOrderId then returns only the first of them.
     */
    @Override
    public void insertReminder(ReminderBean mReminderBean) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("mobile", mReminderBean.mobile);
            mContentValues.put("order_id", mReminderBean.orderId);
            mContentValues.put("Reminder_state", mReminderBean.state);
            mContentValues.put("Reminder_time", mReminderBean.time);
            db.insert("ReminderTable", null, mContentValues);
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
        DLog.d(" 插入一条数据成功   " + mReminderBean.orderId);
    }

    /**
     * Maps only the first row that the query returns, and returns null if no row matches or an
     * exception occurs. The _id column is read as a string, which is the form that updateReminder
     * takes as its selection argument.
     */
    @Override
    public ReminderBean findReminderByOrderId(String orderId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ReminderBean mReminderBean = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("ReminderTable", null, "order_id=?", new String[]{orderId}, null, null, null);
            if (cursor.moveToFirst()) {
                mReminderBean = new ReminderBean();
                mReminderBean._id = cursor.getString(cursor.getColumnIndex("_id"));
                mReminderBean.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                mReminderBean.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                mReminderBean.time = cursor.getLong(cursor.getColumnIndex("Reminder_time"));
                mReminderBean.state = cursor.getInt(cursor.getColumnIndex("Reminder_state"));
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
        return mReminderBean;
    }

    /**
     * Rewrites only mobile and time and leaves the stored state unchanged. The row must match both
     * the given _id and the bean's orderId, so a bean whose orderId differs from the stored row's
     * order id updates nothing.
     */
    @Override
    public void updateReminder(String _id, ReminderBean mReminderBean) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("mobile", mReminderBean.mobile);
            mContentValues.put("Reminder_time", mReminderBean.time);
            db.update("ReminderTable", mContentValues, "_id=? AND order_id=?", new String[]{_id, mReminderBean.orderId});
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
     * Removes every row for the order, including duplicates left by repeated inserts.
     */
    @Override
    public void delectByOrderId(String orderId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            db.delete("ReminderTable", "order_id=?", new String[]{orderId});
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
     * A null where clause makes SQLiteDatabase.delete remove every row in ReminderTable.
     */
    @Override
    public void derlectAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            db.delete("ReminderTable", null, null);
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
}
