/*
 * Stores phone orders and their product lines in two local SQLite tables, MobileOrderTable and
 * MobileOrderProductTable, and reads them back as OrderBean objects. inserOrder writes the order
 * row first and then one product row per item, linking each product through the new order row id;
 * getOrdersToday and findByOrderId read order rows and then query the products whose mobileOrderId
 * equals that order's _ID. The two update methods change one column of a single order row chosen
 * by _ID. Every method opens the database through the inherited helper and closes it before
 * returning, so no connection is kept between calls; all but updateMobileHasComment are
 * synchronized on the instance.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.dradevik.user.ui.bean.OrderBean;
import com.dradevik.user.ui.bean.OrderProductsBean;
import com.dradevik.user.ui.dao.MobileOrderDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 电话订单本地数据库存储 类
 *
 */
public class MobileOrderDaoImpl extends DianDianV2DbHelper implements MobileOrderDao {

    public MobileOrderDaoImpl(Context context){
        super(context);
    }

    /**
     * Returns the row id of the new order, or -1 when an exception is thrown before the order row
     * is written.
     */
    @Override
    public synchronized Long inserOrder(OrderBean mOrderBean) {
        Long orderID = -1l;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("shopId", Long.valueOf(mOrderBean.shopid));
            values.put("shopName", mOrderBean.shopname);
            values.put("totalPrice", Double.valueOf(mOrderBean.total));
            values.put("userMobile", mOrderBean.mobile);
            values.put("orderCreateTime", mOrderBean.ot);
            // The year, month and day are stored exactly as the bean holds them; getOrdersToday
            // compares them with the current date using a 1-based month, so an order is only found
            // there if its month was stored 1-based as well.
            values.put("createYear", Integer.valueOf(mOrderBean.create_year));
            values.put("createMonth", Integer.valueOf(mOrderBean.create_month));
            values.put("createDay", Integer.valueOf(mOrderBean.create_day));
            values.put("hasComment", Integer.valueOf(mOrderBean.cm));
            orderID = db.insert("MobileOrderTable", null, values);

            DLog.d("插入Order.id----->" + orderID);

            // A null productList throws here, inside the try; the exception is caught, the order
            // row already written stays, and the method still returns its id.
            for (OrderProductsBean mpProductsBean : mOrderBean.productList) {
                ContentValues productValues = new ContentValues();
                // Both link columns receive the local order row id; updateMobileOrderID can later
                // overwrite orderId on the order row, while readers always join products on
                // mobileOrderId.
                productValues.put("mobileOrderId", orderID);
                productValues.put("orderId", orderID);
                productValues.put("pCount", Integer.valueOf(mpProductsBean.counts));
                productValues.put("pId", Long.valueOf(mpProductsBean.id));
                productValues.put("pName", mpProductsBean.name);
                productValues.put("price", Double.valueOf(mpProductsBean.price));
                db.insert("MobileOrderProductTable", null, productValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }   finally {
            if (db != null) {
                db.close();
            }
        }
        DLog.d("插入一条新的数据..");
        return orderID;
    }

    @Override
    public synchronized ArrayList<OrderBean> getOrdersToday() {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<OrderBean> mOrderBeans = null;
        Time time = new Time();
        // Time.setToNow uses the device's default time zone, so the meaning of "today" follows the
        // phone's clock and zone.
        time.setToNow();

       Cursor cursor = null;
       try {
           cursor = db.query("MobileOrderTable",
                   null,
                   "createYear=? and createMonth=? and createDay=? ",
                   new String[]{time.year+"", (time.month+1)+"", time.monthDay+""},
                   null, null, null);

            if(cursor == null){
               return mOrderBeans;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The list exists before rows are read, so if a later row throws, for example when its
            // orderCreateTime cannot be parsed, the orders already read are still returned.
            mOrderBeans = new ArrayList<OrderBean>();
            while (cursor.moveToNext()) {
                OrderBean orderBean = new OrderBean();

                orderBean._id = cursor.getLong(cursor.getColumnIndex("_ID"));
                orderBean.create_day = cursor.getInt(cursor.getColumnIndex("createDay"));
                orderBean.create_month = cursor.getInt(cursor.getColumnIndex("createMonth"));
                orderBean.create_year = cursor.getInt(cursor.getColumnIndex("createYear"));
                orderBean.orderid = cursor.getString(cursor.getColumnIndex("orderId"));
                orderBean.shopid = cursor.getInt(cursor.getColumnIndex("shopId"));
                orderBean.shopname = cursor.getString(cursor.getColumnIndex("shopName"));
                orderBean.total = cursor.getDouble(cursor.getColumnIndex("totalPrice"));
                orderBean.ot = cursor.getString(cursor.getColumnIndex("orderCreateTime"));
                orderBean.cm = cursor.getInt(cursor.getColumnIndex("hasComment"));
                // The pattern parses only the leading year-month-day part of ot and ignores any
                // text after it, so createTime is midnight of that day in the default time zone.
                orderBean.createTime = sdf.parse(orderBean.ot).getTime();
                orderBean.orderType = 0;

                // A second query runs for each order while the outer cursor is still open, and it
                // is closed after its rows are copied.
                Cursor pCursor = db.query("MobileOrderProductTable",
                        null,
                        "mobileOrderId=?",
                        new String[]{orderBean._id + ""},
                        null, null, null);
                if (pCursor != null) {
                    orderBean.productList = new ArrayList<OrderProductsBean>();
                    while (pCursor.moveToNext()) {
                        OrderProductsBean productsBean = new OrderProductsBean();
                        productsBean._id = pCursor.getInt(pCursor.getColumnIndex("_id"));
                        productsBean.id = pCursor.getInt(pCursor.getColumnIndex("pId"));
                        productsBean.mobileOrderId = pCursor.getInt(pCursor.getColumnIndex("mobileOrderId"));
                        productsBean.counts = pCursor.getInt(pCursor.getColumnIndex("pCount"));
                        productsBean.name = pCursor.getString(pCursor.getColumnIndex("pName"));
                        productsBean.price = pCursor.getDouble(pCursor.getColumnIndex("price"));
                        orderBean.productList.add(productsBean);
                    }
                    pCursor.close();
                }
                mOrderBeans.add(orderBean);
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
        DLog.d("完成查找");
        return mOrderBeans;
    }

    /**
     * Sets the orderId column of the order row with the given _ID and returns the number of rows
     * changed, 0 when no row has that _ID and -1 on an exception.
     */
    @Override
    public synchronized int updateMobileOrderID(Long _id, String orderId) {
        int ret = -1;
        SQLiteDatabase db = this.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("orderId", orderId);
                ret = db.update(
                        "MobileOrderTable",
                        values,
                        "_ID=?",
                        new String[]{_id + ""});
                DLog.d(" 修正完毕---> " + ret);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        return ret;
    }

    /**
     * Stores the comment flag for one order row and returns the number of rows changed, or -1 on
     * an exception.
     */
    @Override
    public int updateMobileHasComment(Long _id, int hasComment) {
        int ret = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("hasComment", Integer.valueOf(hasComment));
            ret = db.update(
                    "MobileOrderTable",
                    values,
                    "_ID=?",
                    new String[]{_id + ""});
            DLog.d(" 修正评论完毕---> " + _id + "  hasComment ==" + hasComment);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Returns the order with the given row id together with its products, or null when no row
     * matches or the query itself throws.
     */
    @Override
    public synchronized OrderBean findByOrderId(Long _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        OrderBean orderBean = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            cursor = db.query("MobileOrderTable",
                    null,
                    "_ID=?",
                    new String[]{_id + ""},
                    null, null, null);
            // Only the first row is read; _ID is the table key, so at most one row can match.
            if (cursor.moveToFirst()) {
                orderBean = new OrderBean();
                orderBean._id = cursor.getLong(cursor.getColumnIndex("_ID"));
                orderBean.create_day = cursor.getInt(cursor.getColumnIndex("createDay"));
                orderBean.create_month = cursor.getInt(cursor.getColumnIndex("createMonth"));
                orderBean.create_year = cursor.getInt(cursor.getColumnIndex("createYear"));
                orderBean.orderid = cursor.getString(cursor.getColumnIndex("orderId"));
                orderBean.shopid = cursor.getInt(cursor.getColumnIndex("shopId"));
                orderBean.shopname = cursor.getString(cursor.getColumnIndex("shopName"));
                orderBean.total = cursor.getDouble(cursor.getColumnIndex("totalPrice"));
                orderBean.ot = cursor.getString(cursor.getColumnIndex("orderCreateTime"));
                orderBean.cm = cursor.getInt(cursor.getColumnIndex("hasComment"));
                // If this parse throws, the bean created above is still returned with its columns
                // filled in but with no product list.
                orderBean.createTime = sdf.parse(orderBean.ot).getTime();
                orderBean.orderType = 0;

                Cursor pCursor = db.query("MobileOrderProductTable",
                        null,
                        "mobileOrderId=?",
                        new String[]{orderBean._id + ""},
                        null, null, null);
                if (pCursor != null) {
                    orderBean.productList = new ArrayList<OrderProductsBean>();
                    while (pCursor.moveToNext()) {
                        OrderProductsBean productsBean = new OrderProductsBean();
                        productsBean._id = pCursor.getInt(pCursor.getColumnIndex("_id"));
                        productsBean.id = pCursor.getInt(pCursor.getColumnIndex("pId"));
                        productsBean.mobileOrderId = pCursor.getInt(pCursor.getColumnIndex("mobileOrderId"));
                        productsBean.counts = pCursor.getInt(pCursor.getColumnIndex("pCount"));
                        productsBean.name = pCursor.getString(pCursor.getColumnIndex("pName"));
                        productsBean.price = pCursor.getDouble(pCursor.getColumnIndex("price"));
                        orderBean.productList.add(productsBean);
                    }
                    pCursor.close();
                }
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
        return orderBean;
    }
}
