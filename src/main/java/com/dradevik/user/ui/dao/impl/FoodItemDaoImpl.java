/*
 * Stores menu categories in FoodItemTable and their dishes in ProductTable, using the SQLite
 * database opened by the inherited helper. Each method opens its own writable connection and
 * closes it in finally, so no open handle is shared between calls. Categories are filtered by
 * shopId and item_type, products by shop_id and modelType, and the two tables are linked through
 * item_id. Exceptions are printed and swallowed: lists come back empty or partial, isExist returns
 * false, and the int-returning methods return -1.
 */
package com.dradevik.user.ui.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.bean.FoodItem;
import com.dradevik.user.ui.bean.Product;
import com.dradevik.user.ui.dao.FoodItemDao;
import com.dradevik.user.ui.db.DianDianV2DbHelper;
import com.dradevik.user.ui.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class FoodItemDaoImpl extends DianDianV2DbHelper implements
		FoodItemDao {

	public FoodItemDaoImpl(Context context) {
		super(context);

	}

	/**
	 * Returns the categories of one shop and type, highest sort_index first. Each numeric argument
	 * is bound as its decimal text, so shopId 42 becomes "42". If reading fails partway, the rows
	 * read so far are still returned.
	 */
	public List<FoodItem> getFoodItems(long shopId, int modelType) {
		List<FoodItem> foodItems = new ArrayList<FoodItem>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor mCursor = null;
		try {
			String selection = "shopId=? AND item_type=?";
			String[] selectionArgs = { new StringBuilder().append(shopId)
					.toString(), new StringBuilder().append(modelType)
					.toString() };
			mCursor = db.query("FoodItemTable", null, selection, selectionArgs,
					null, null, "sort_index desc");

			// Each row becomes one FoodItem; the item_type column fills modleType.
			while (mCursor.moveToNext()) {
				FoodItem mFoodItem = new FoodItem();
				mFoodItem._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				mFoodItem.itemId = mCursor.getInt(mCursor
						.getColumnIndex("item_id"));
				mFoodItem.itemName = mCursor.getString(mCursor
						.getColumnIndex("item_name"));

				mFoodItem.modleType = mCursor.getInt(mCursor
						.getColumnIndex("item_type"));

				mFoodItem.md5 = mCursor.getString(mCursor
						.getColumnIndex("md5"));
				mFoodItem.shopId = mCursor.getLong(mCursor
						.getColumnIndex("shopId"));
				mFoodItem.sortIndex = mCursor.getInt(mCursor
						.getColumnIndex("sort_index"));
				foodItems.add(mFoodItem);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Runs on success and on failure, so the cursor and the connection opened above are
			// released on every path.
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return foodItems;
	}

	/**
	 * Deletes only the FoodItemTable rows of this shop and type and returns how many went. The
	 * return inside try still runs the finally close first. -1 means an exception, as distinct
	 * from 0, which means nothing matched.
	 */
	public int removeAllFoodItemsByShopId(long shopId, int modelType) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String whereClause = "shopId=? AND item_type=?";
			String[] whereArgs = { new StringBuilder().append(shopId)
					.toString(), new StringBuilder().append(modelType)
					.toString() };
			int deleteCount = db.delete("FoodItemTable", whereClause,
					whereArgs);

			DLog.d("清除所有菜品分类");
			return deleteCount;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}

	/**
	 * Clears categories first and then products of the same shop and type. The two deletes use
	 * separate connections, so if the second fails the categories are already gone.
	 */
	public void removeAllByShopId(long shopId, int modelType) {

		removeAllFoodItemsByShopId(shopId, modelType);
		removerFoodItemProductsByShopId(shopId, modelType);

	}

	/**
	 * Inserts a category unless some row already has the same item_id, whatever its shop or type.
	 * Both the skip and the insert return 1, and only an exception returns -1, so the result does
	 * not tell a caller which of the two happened.
	 */
	public int addFoodItem(FoodItem mFoodItem) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			int tempId = -1;
			Cursor mCursor = db.query("FoodItemTable", null, "item_id=?",
					new String[] { new StringBuilder().append(
					mFoodItem.itemId).toString() }, null, null, null);
			// moveToLast takes the last matching row; a positive _id marks the item as already
			// stored.
			if (mCursor != null && mCursor.moveToLast()) {
				tempId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			}
			if (mCursor != null) {
				mCursor.close();
			}
			if (tempId > 0) {
				DLog.d(" 数据已经存在了!! ");
				return 1;
			}
			ContentValues values = new ContentValues();
			values.put("item_id", mFoodItem.itemId);
			values.put("item_name", mFoodItem.itemName);

			values.put("item_type", mFoodItem.modleType);

			values.put("md5", mFoodItem.md5);
			values.put("shopId", mFoodItem.shopId);
			values.put("sort_index", mFoodItem.sortIndex);
			// The row id returned by insert is not looked at; the method returns 1 after this call
			// either way.
			db.insert("FoodItemTable", null, values);
			DLog.d(" 数据保存成功!! ");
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

	/**
	 * True when at least one row of this shop and type has the given md5. Only the md5 column is
	 * fetched because just the row count is used. An exception yields false, the same as not
	 * found.
	 */
	public boolean isExist(long shopId, int modelType, String itemMD5) {
		boolean flag = false;
		SQLiteDatabase db = getWritableDatabase();
		Cursor mCursor = null;
		try {
			String selection = "shopId=? AND md5=? AND item_type=?";
			String[] columns = { "md5" };
			String[] selectionArgs = { new StringBuilder().append(shopId)
					.toString(), itemMD5,
					new StringBuilder().append(modelType).toString() };
			mCursor = db.query("FoodItemTable", columns, selection, selectionArgs,
					null, null, null);

			int count = mCursor.getCount();
			if (count > 0) {
				flag = true;
				DLog.d("已经存在..");

			} else {
				DLog.d("没有找到..");
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Loads the dishes of one category (matched on item_id) and type, highest sort_index first.
	 * ProductTable names its columns modelType and shop_id, unlike item_type and shopId in
	 * FoodItemTable.
	 */
	public List<Product> getFoodItemProducts(int foodId, int modelType) {
		List<Product> mProducts = new ArrayList<Product>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor mCursor = null;
		try {
			String selection = "item_id=? AND modelType=?";
			String[] selectionArgs = {
					new StringBuilder().append(foodId).toString(),
					new StringBuilder().append(modelType).toString() };
			mCursor = db.query("ProductTable", null, selection, selectionArgs,
					null, null, "sort_index desc");

			while (mCursor.moveToNext()) {
				Product mProduct = new Product();
				mProduct._id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				mProduct.commentCount = mCursor.getInt(mCursor
						.getColumnIndex("comment_count"));
				mProduct.curr_price = mCursor.getDouble(mCursor
						.getColumnIndex("current_price"));
				mProduct.flag = mCursor.getInt(mCursor
						.getColumnIndex("flag"));
				mProduct.hotlevel = mCursor.getInt(mCursor
						.getColumnIndex("hotlevel"));
				mProduct.itemid = mCursor.getInt(mCursor
						.getColumnIndex("item_id"));
				mProduct.modelType = mCursor.getInt(mCursor
						.getColumnIndex("modelType"));
				mProduct.itemName = mCursor.getString(mCursor
						.getColumnIndex("item_name"));
				mProduct.md5 = mCursor.getString(mCursor
						.getColumnIndex("md5"));
				mProduct.pId = mCursor.getInt(mCursor
						.getColumnIndex("P_ID"));
				mProduct.pName = mCursor.getString(mCursor
						.getColumnIndex("P_NAME"));
				mProduct.price = mCursor.getDouble(mCursor
						.getColumnIndex("price"));
				mProduct.sales = mCursor.getInt(mCursor
						.getColumnIndex("sales"));
				mProduct.showcase = mCursor.getInt(mCursor
						.getColumnIndex("showcase"));
				mProduct.stop = mCursor.getInt(mCursor
						.getColumnIndex("stop"));
				mProduct.shopId = mCursor.getInt(mCursor
						.getColumnIndex("shop_id"));
				mProduct.sortIndex = mCursor.getInt(mCursor
						.getColumnIndex("sort_index"));
				// A stored current price of 0 falls back to the list price: price 12.5 with
				// current_price 0 gives curr_price 12.5.
				if(mProduct.curr_price==0){
					mProduct.curr_price = mProduct.price;
				}
				mProducts.add(mProduct);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return mProducts;
	}

	/**
	 * Uses the same skip-if-present check as addFoodItem, but matched on P_ID across the whole
	 * table and read with moveToFirst. Returns 1 for both a skip and an insert, and -1 on an
	 * exception.
	 */
	public int addFoodItemProduct(Product mProduct) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			int tempId = -1;
			Cursor mCursor = db.query("ProductTable", null, "P_ID=?",
					new String[] { new StringBuilder().append(
					mProduct.pId).toString() }, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				tempId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			}
			if (mCursor != null) {
				mCursor.close();
			}
			if (tempId > 0) {
				DLog.d(" addFoodItemProduct 数据已经存在了!! ");
				return 1;
			}

			ContentValues values = new ContentValues();

			values.put("shop_id", mProduct.shopId);
			values.put("item_id", mProduct.itemid);
			values.put("item_name", mProduct.itemName);
			values.put("comment_count", mProduct.commentCount);
			values.put("current_price", mProduct.curr_price);
			values.put("price", mProduct.price);
			values.put("flag", mProduct.flag);
			values.put("modelType", mProduct.modelType);
			values.put("hotlevel", mProduct.hotlevel);
			values.put("md5", mProduct.md5);
			values.put("P_ID", mProduct.pId);
			values.put("P_NAME", mProduct.pName);
			values.put("sales", mProduct.sales);
			values.put("showcase", mProduct.showcase);
			values.put("stop", mProduct.stop);
			values.put("sort_index", mProduct.sortIndex);

			db.insert("ProductTable", null, values);
			DLog.d(" addFoodItemProduct 数据保存成功!! ");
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

	/**
	 * Deletes one shop's products of one type, using ProductTable's column names, and returns the
	 * count. Returns -1 on an exception.
	 */
	public int removerFoodItemProductsByShopId(long shopId, int modelType) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String whereClause = "shop_id=? AND modelType=?";
			String[] whereArgs = { new StringBuilder().append(shopId)
					.toString(), new StringBuilder().append(modelType)
					.toString() };
			int deleteCount = db.delete("ProductTable", whereClause,
					whereArgs);

			DLog.d("清除所有菜品分类下所有菜品");
			return deleteCount;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}

	/**
	 * Deletes every product of one category, regardless of shop or type.
	 */
	public int removerFoodItemProducts(int itemId) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String whereClause = "item_id=?";
			String[] whereArgs = { new StringBuilder().append(itemId)
					.toString() };
			int deleteCount = db.delete("ProductTable", whereClause,
					whereArgs);
			return deleteCount;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}

	/**
	 * Rewrites only the two prices, hotlevel, stop and sort_index of the rows whose P_ID matches.
	 * Other columns keep their stored values, and nothing changes when no row matches. Errors are
	 * printed and swallowed.
	 */
	public void updateFoodItemProduct(Product mProduct) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("current_price", mProduct.curr_price);
			values.put("price", mProduct.price);
			values.put("hotlevel", mProduct.hotlevel);
			values.put("stop", mProduct.stop);
			values.put("sort_index", mProduct.sortIndex);

			long pId = mProduct.pId;
			String whereClause = "P_ID=?";
			String[] whereArgs = { new StringBuilder().append(pId).toString() };

			db.update("ProductTable", values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
