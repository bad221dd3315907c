/*
 * Saves the shop and delivery location details of an order as one row in order_location_table and
 * reads them back by order id. addOrderLoaction always writes the shop id, name, coordinates,
 * order id and user uid, but writes the telephone, address and mobile fields only when they are
 * non-null. findByOrderId copies the first row found for an order id into a new OrderLoaction.
 * Both methods open their own connection and close it in a finally block.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.dao.OrderLoactionDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.db.bean.OrderLoaction;
import com.dradevik.user.ui.utils.DLog;

/**
 * 保存付款订单时位置信息的信息
 *
 */
public class OrderLoactionDaoImpl extends DianDianV2DbHelper implements OrderLoactionDao  {

	public OrderLoactionDaoImpl(Context context) {
		super(context);
		
	}

	/**
	 * No check is made for an existing row, so saving the same order twice stores two rows.
	 */
	@Override
	public void addOrderLoaction(OrderLoaction mLoaction) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			
			values.put("shop_id", Long.valueOf(mLoaction.shopId));
			values.put("shop_name", mLoaction.shopName);
			// A null text field is left out of the insert, so that column takes the table's
			// default value instead of being set explicitly.
			if (mLoaction.shopTel1 !=null) {
				values.put("shop_tel_1", mLoaction.shopTel1);
			}
			if (mLoaction.shopTel2 !=null) {
				values.put("shop_tel_2", mLoaction.shopTel2);
			}
			if (mLoaction.shopTel3 !=null) {
				values.put("shop_tel_3", mLoaction.shopTel3);
			}
			if (mLoaction.shopAddress !=null) {
				values.put("shop_address", mLoaction.shopAddress);
			}
			values.put("shop_lat", Double.valueOf(mLoaction.shopLat));
			values.put("shop_lng", Double.valueOf(mLoaction.shopLng));
			values.put("order_id", mLoaction.orderId);
			values.put("order_lat", Double.valueOf(mLoaction.orderLat));
			values.put("order_lng", Double.valueOf(mLoaction.orderLng));
			if (mLoaction.address !=null) {
				values.put("order_send_address", mLoaction.address);
			}
			if (mLoaction.userMobile !=null) {
				values.put("user_mobile", mLoaction.userMobile);
			}
			values.put("user_uid", Integer.valueOf(mLoaction.uId));
			
			// SQLiteDatabase.insert returns -1 on failure rather than throwing, and that result is
			// only logged, so callers are not told whether the row was saved.
			Long id = db.insert("order_location_table", null, values);
			
			DLog.d(" 保存订单位置信息     id === "+ id);

		} catch (Exception e) {
			DLog.d("保存订单位置信息  error  --- "+ e.getMessage().toString());
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public OrderLoaction findByOrderId(String orderId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		OrderLoaction mOrderLoaction = null;
		try {
			db = this.getReadableDatabase();
			// 执行查询数据
			cursor = db.query(
					"order_location_table",
					null,
					"order_id=?",
					new String[] {orderId + "" }, null,
					null, null);
			if (cursor.moveToFirst()) {
				mOrderLoaction = new OrderLoaction();
				mOrderLoaction._id = cursor.getInt(cursor.getColumnIndex("_ID"));
				mOrderLoaction.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
				mOrderLoaction.orderLat = cursor.getDouble(cursor.getColumnIndex("order_lat"));
				mOrderLoaction.orderLng = cursor.getDouble(cursor.getColumnIndex("order_lng"));
				mOrderLoaction.shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
				mOrderLoaction.shopTel1 = cursor.getString(cursor.getColumnIndex("shop_tel_1"));
				mOrderLoaction.shopTel2 = cursor.getString(cursor.getColumnIndex("shop_tel_2"));
				mOrderLoaction.shopTel3 = cursor.getString(cursor.getColumnIndex("shop_tel_3"));
				mOrderLoaction.shopName = cursor.getString(cursor.getColumnIndex("shop_name"));
				mOrderLoaction.shopAddress = cursor.getString(cursor.getColumnIndex("shop_address"));
				mOrderLoaction.address = cursor.getString(cursor.getColumnIndex("order_send_address"));
				mOrderLoaction.shopLat = cursor.getDouble(cursor.getColumnIndex("shop_lat"));
				mOrderLoaction.shopLng = cursor.getDouble(cursor.getColumnIndex("shop_lng"));
				mOrderLoaction.uId = cursor.getInt(cursor.getColumnIndex("user_uid"));
				mOrderLoaction.userMobile = cursor.getString(cursor.getColumnIndex("user_mobile"));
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
		return mOrderLoaction;
	}

}
