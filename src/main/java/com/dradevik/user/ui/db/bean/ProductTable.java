/*
 * Column names for the dish table that createFoodItemProductTable builds from string literals
 * rather than from these constants, so each value here must equal its literal there. In that table
 * md5 and P_NAME are NOT NULL, and the prices are INTEGER columns.
 */
package com.dradevik.user.ui.db.bean;

/**
 * 菜品数据库表
 */
public class ProductTable {

	public static final String TABLE_NAME = "ProductTable";

	public static final String _ID = "_id";

	public static final String ITEM_ID = "item_id";

	public static final String SHOP_ID = "shop_id";

	public static final String SORT_INDEX = "sort_index";

	public static final String ITEM_NAME = "item_name";

	public static final String COMMENT_COUNT = "comment_count";

	public static final String CURR_PRICE = "current_price";

	public static final String PRICE = "price";

	public static final String FLAG = "flag";

	public static final String MODEL_TYPE = "modelType";

	public static final String HOT_LEVEL = "hotlevel";

	public static final String MD5 = "md5";

	public static final String P_ID = "P_ID";

	public static final String P_NAME = "P_NAME";

	public static final String SALES = "sales";

	public static final String SHOW_CASE = "showcase";

	public static final String STOP = "stop";
}
