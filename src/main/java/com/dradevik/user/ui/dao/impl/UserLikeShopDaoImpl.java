/*
 * Writes liked shops into the table named by UserLikeShopTable, with an upload flag that is false
 * on insert and set to true on update. Each call gets a writable database from the inherited
 * helper and closes it in its finally block.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.Shop;
import com.dradevik.user.ui.dao.UserLikeShopDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.db.bean.UserLikeShopTable;

import java.util.ArrayList;

public class UserLikeShopDaoImpl extends DianDianV2DbHelper implements UserLikeShopDao {

    public UserLikeShopDaoImpl(Context context) {
        super(context);
    }

    /**
     * Returns -1 when an exception is caught and 1 otherwise. The inserted row's id is not passed
     * back to the caller.
     */
    @Override
    public int addLikeShop(Shop mShop) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(UserLikeShopTable.IS_UPLOAD, false);
            values.put(UserLikeShopTable.SHOP_ID, mShop.sId);
            values.put(UserLikeShopTable.SHOP_NAME, mShop.sName);
            values.put(UserLikeShopTable.SHOP_IMAGE_PATH, mShop.imagePath);
            db.insert(UserLikeShopTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return 1;
    }

    @Override
    public int removerLikeShop(int _id) {
        return 0;
    }

    @Override
    public ArrayList<Shop> getAllShop() {
        return null;
    }

    /**
     * Replaces the shop fields of the row whose _ID equals the given id, passing the id as a
     * string bind argument, and sets the upload flag to true. Every path returns null, so the
     * caller gets no list back.
     */
    @Override
    public ArrayList<Shop> updateLikeShop(int _id, Shop newShop) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(UserLikeShopTable.IS_UPLOAD, true);
            values.put(UserLikeShopTable.SHOP_ID, newShop.sId);
            values.put(UserLikeShopTable.SHOP_NAME, newShop.sName);
            values.put(UserLikeShopTable.SHOP_IMAGE_PATH, newShop.imagePath);
            db.update(UserLikeShopTable.TABLE_NAME, values, UserLikeShopTable._ID + "=?", new String[]{String.valueOf(_id)});
            return null;


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}
