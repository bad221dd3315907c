/*
 * Builds the app's local SQLite schema on top of BaseDBHelper. onCreate and onUpgrade both end in
 * createV2DatabaseTable, which first drops the listed tables and then creates each table with
 * CREATE TABLE IF NOT EXISTS. Table and column names come mostly from the constant classes in
 * db.bean, but several tables are spelled here as string literals, so those literals and the
 * matching constants must stay equal. Each step is a single execSQL call on the SQLiteDatabase
 * passed in, and nothing is kept between calls.
 */
package com.dradevik.user.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradevik.user.ui.db.bean.DianPintHistoryTable;
import com.dradevik.user.ui.db.bean.FeedBackLogTable;
import com.dradevik.user.ui.db.bean.MobileOrderProductTable;
import com.dradevik.user.ui.db.bean.MobileOrderTable;
import com.dradevik.user.ui.db.bean.OrderGlodTable;
import com.dradevik.user.ui.db.bean.OrderLoactionTable;
import com.dradevik.user.ui.db.bean.OrderPayTable;
import com.dradevik.user.ui.db.bean.UserLikeShopTable;
import com.dradevik.user.ui.utils.DLog;

/**
 * v3.0.0 版本需要在3.0之前版本基础上使用的数据库
 */
public class DianDianV2DbHelper extends BaseDBHelper {

	/**
	 * Adds no state of its own and only forwards the context to BaseDBHelper.
	 */
	public DianDianV2DbHelper(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The base class's creation step runs before the v3.0 tables. The drops inside
		// createV2DatabaseTable do no harm on an empty database because each one uses IF EXISTS.
		super.onCreate(db);
		DLog.d("数据库创建...");
		createV2DatabaseTable(db);

	}

	/**
	 * Ignores oldVersion and newVersion, so every upgrade from any version drops the tables listed
	 * in vUpdate30 and recreates them empty, and the rows in those tables are lost.
	 * super.onUpgrade is not called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DLog.d("v3.0.0 数据库更新");
		createV2DatabaseTable(db);
	}

	/**
	 * 创建v3.0的数据库表
	 * 
	 * @param db
	 */
	private void createV2DatabaseTable(SQLiteDatabase db) {
		// The drops must come first: the creates use IF NOT EXISTS, so a table left in place would
		// keep its old column layout and new columns would never appear.
		vUpdate30(db);
		createMobileOrderTable(db);
		createMobileOrderProductTable(db);
		createFeedbackLogTable(db);
		createSearchLoactionTable(db);
		createOrderGlodTable(db);
		createUserLikeShopTable(db);
		createFoodItemTable(db);
		createFoodItemProductTable(db);
		createUserAddressTable(db);
		// ReminderTable is not in vUpdate30, so an existing reminder table keeps its rows and its
		// columns across upgrades. A column change made in createUserReminderTable only reaches
		// databases where the table does not exist yet.
		createUserReminderTable(db);
		createOrderPayTable(db);
		createOrderLoactionTable(db);
	}

	/**
	 * v3.0 数据库更新：删除旧表
	 * 
	 * @param db
	 */
	private void vUpdate30(SQLiteDatabase db) {
		// Each name dropped here must equal the name its create method uses, whether that is a
		// constant or a literal. For example, OrderLoactionTable.TABLE_NAME is
		// "order_location_table". If the two differ, the old table stays and keeps its old schema.
		dropTalbe(db, MobileOrderTable.TABLE_NAME);
		dropTalbe(db, MobileOrderProductTable.TABLE_NAME);
		dropTalbe(db, FeedBackLogTable.TABLE_NAME);
		dropTalbe(db, "DianPintHistoryTable");
		dropTalbe(db, "OrderGlodTable");
		dropTalbe(db, UserLikeShopTable.TABLE_NAME);
		dropTalbe(db, "FoodItemTable");
		dropTalbe(db, "ProductTable");
		dropTalbe(db, "UserAddressTable");
		dropTalbe(db, "OrderPayTable");
		dropTalbe(db, "order_location_table");
	}

	/**
	 * Public, unlike the other helpers here. The name is concatenated straight into the SQL, so it
	 * must be a plain table name, and a missing table is not an error because of IF EXISTS.
	 */
	public void dropTalbe(SQLiteDatabase db, String tableName) {
		String sql = "drop table IF EXISTS " + tableName;
		db.execSQL(sql);
	}

	private void createMobileOrderTable(SQLiteDatabase db) {
		// SQLite gives VARCHAR(n) columns TEXT affinity and does not enforce n, so the lengths
		// here and in later tables are not limits. The price is kept as text, and the creation
		// date is split into integer year, month and day columns.
		String sql = "create table IF NOT EXISTS " + MobileOrderTable.TABLE_NAME + " (" + MobileOrderTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ MobileOrderTable.SHOP_ID + " INTEGER, " + MobileOrderTable.ORDER_ID + " INTEGER, " + MobileOrderTable.USER_MOBILE + " INTEGER, "
				+ MobileOrderTable.SHOP_NAME + " VARCHAR(50), " + MobileOrderTable.TOTAL_PRICE + " VARCHAR(10), " + MobileOrderTable.CREATE_YEAR + " INTEGER,"
				+ MobileOrderTable.CREATE_MONTH + " INTEGER, " + MobileOrderTable.CREATE_DAY + " INTEGER, " + MobileOrderTable.HAS_COMMENT + " INTEGER, "
				+ MobileOrderTable.COMMENT_SPEED + " INTEGER, " + MobileOrderTable.COMMENT_CONTENT + " TEXT, " + MobileOrderTable.ORDER_CREATE_TIME + " VARCHAR(30) )";
		db.execSQL(sql);
	}

	private void createMobileOrderProductTable(SQLiteDatabase db) {
		// No FOREIGN KEY is declared, so SQLite does not check mobileOrderId or orderId against
		// MobileOrderTable, and deleting an order leaves its product rows in place.
		String sql = "create table IF NOT EXISTS " + MobileOrderProductTable.TABLE_NAME + " (" + MobileOrderProductTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ MobileOrderProductTable.MOBILE_ORDER_ID + " INTEGER, " + MobileOrderProductTable.ORDER_ID + " INTEGER, " + MobileOrderProductTable.PRODUCT_COUNT + " INTEGER, "
				+ MobileOrderProductTable.PRODUCT_ID + " INTEGER, " + MobileOrderProductTable.PRODUCT_PRICE + " VARCHAR(20), " + MobileOrderProductTable.PRODUCT_NAME + " VARCHAR(50) )";
		db.execSQL(sql);
	}

	/**
	 * 创建一个FeedBack记录历史表
	 * 
	 * @param db
	 */
	private void createFeedbackLogTable(SQLiteDatabase db) {
		// The key column here is "id" (FeedBackLogTable._ID), not "_id", and time is stored as
		// TEXT.
		String sql = "create table IF NOT EXISTS " + FeedBackLogTable.TABLE_NAME + " (" + FeedBackLogTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ FeedBackLogTable.MOBILE + " INTEGER , " + FeedBackLogTable.COUNT + " INTEGER, " + FeedBackLogTable.CONTEXT + " TEXT, " + FeedBackLogTable.TIME + " TEXT " + ")";

		db.execSQL(sql);
	}

	/**
	 * 创建搜索的位置 历史记录 表
	 * 
	 * @param db
	 */
	private void createSearchLoactionTable(SQLiteDatabase db) {
		// name and address are NOT NULL, so an insert without them fails. Latitude and longitude
		// are stored as text, and createTime as an integer.
		db.execSQL("create table IF NOT EXISTS " + DianPintHistoryTable.TABLE_NAME + " ("
				+ DianPintHistoryTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + DianPintHistoryTable.NAME + " TEXT NOT NULL, " + DianPintHistoryTable.ADDRESS
				+ "  TEXT NOT NULL," + DianPintHistoryTable.LATITUDE + " TEXT, " + DianPintHistoryTable.LONGITUDE + " TEXT, " + DianPintHistoryTable.UID + " INTEGER, "
				+ DianPintHistoryTable.CREATE_TIME + " INTEGER, " + DianPintHistoryTable.CITY + " VARCHAR(20)" + ")");
	}

	/**
	 * 创建订单的额外glod表
	 * 
	 * @param db
	 */
	private void createOrderGlodTable(SQLiteDatabase db) {
		// orderId is required, and isShow is stored as text rather than as an integer flag.
		String sql = "create table IF NOT EXISTS " + OrderGlodTable.TABLE_NAME + " (" + OrderGlodTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + OrderGlodTable.ORDER_ID +
				" TEXT NOT NULL, " + OrderGlodTable.MOBILE + " INTEGER, " + OrderGlodTable.GLOD + " INTEGER, " + OrderGlodTable.IS_SHOW + " TEXT" + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建用户收藏店铺表
	 * 
	 * @param db
	 */
	private void createUserLikeShopTable(SQLiteDatabase db) {
		// shop_name and IS_UPLOAD are NOT NULL, so every insert must supply a shop name and an
		// upload flag.
		String sql = "create table IF NOT EXISTS " + UserLikeShopTable.TABLE_NAME + " (" + UserLikeShopTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + UserLikeShopTable.SHOP_ID +
				" INTEGER , " + UserLikeShopTable.SHOP_NAME + " TEXT NOT NULL , " + UserLikeShopTable.IS_UPLOAD + " TEXT NOT NULL , " + UserLikeShopTable.SHOP_IMAGE_PATH + " TEXT" + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建 FoodItemTable
	 * 
	 * @param db
	 */
	private void createFoodItemTable(SQLiteDatabase db) {
		// The table and column names are literals, with no constant class used here, so any other
		// code reading this table must spell them exactly the same way. item_name and md5 are NOT
		// NULL.
		String sql = "create table IF NOT EXISTS " + "FoodItemTable" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "shopId" + " INTEGER , " + "item_id" +
				" INTEGER , " + "sort_index" + " INTEGER , " + "item_type" + " INTEGER , " + "item_name" + " TEXT NOT NULL , " + "md5" + " TEXT NOT NULL " + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建 ProductTable
	 * 
	 * @param db
	 */
	private void createFoodItemProductTable(SQLiteDatabase db) {
		// These literal column names match the constants in ProductTable, and vUpdate30 drops the
		// table by the same literal, so a rename must change all three places. md5 and P_NAME are
		// NOT NULL.
		String sql = "create table IF NOT EXISTS " + "ProductTable" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "item_id" + " INTEGER , " + "shop_id" +
				" INTEGER , " + "sort_index" + " INTEGER , " + "item_name" + " TEXT , " + "comment_count" + " INTEGER , " + "current_price" + " INTEGER , " + "price" + " INTEGER , " + "flag" +
				" INTEGER , " + "modelType" + " INTEGER , " + "hotlevel" + " INTEGER , " + "md5" + "  TEXT NOT NULL , " + "P_ID" + " INTEGER , " + "P_NAME" + " TEXT NOT NULL , " + "sales" +
				" INTEGER , " + "showcase" + " INTEGER , " + "stop" + " INTEGER " + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建用户 地址表
	 * 
	 * @param db
	 */
	private void createUserAddressTable(SQLiteDatabase db) {
		// The column literals match UserAddressBean's constants: u_mobile is MOBIEL and
		// create_time is CREATE_DATE.
		String sql = "create table IF NOT EXISTS " + "UserAddressTable" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "address" + " TEXT , " + "address_id" +
				" INTEGER , " + "u_mobile" + " INTEGER , " + "create_time" + " TEXT " + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建催单表
	 */
	private void createUserReminderTable(SQLiteDatabase db) {
		// The column literals match ReminderTable's constants, including the capitalised
		// Reminder_time and Reminder_state.
		String sql = "create table IF NOT EXISTS " + "ReminderTable" + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "mobile" + " INTEGER , " + "order_id" +
				" VARCHAR(20) , " + "Reminder_time" + " VARCHAR(50) , " + "Reminder_state" + " INTEGER " + ") ";
		db.execSQL(sql);

	}

	private void createOrderPayTable(SQLiteDatabase db) {
		// All three columns are VARCHAR(10) text, so the payment and sync flags are stored and
		// compared as strings.
		String sql = "create table IF NOT EXISTS " + OrderPayTable.TABLE_NAME + " (" + OrderPayTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + OrderPayTable.ORDER_ID +
				" VARCHAR(10) , " + OrderPayTable.IS_PAY_SUCCESS + " VARCHAR(10) , " + OrderPayTable.IS_PAY_SUCCESS_SYNC + " VARCHAR(10) " + ") ";
		db.execSQL(sql);
	}

	/**
	 * 创建订单信息的 位置信息表
	 * 
	 * @param db
	 */
	private void createOrderLoactionTable(SQLiteDatabase db) {
		// Coordinates, shop ID and user ID are all stored as text here, while the OrderLoaction
		// bean holds them as double, long and int, so values need converting between the bean and
		// this table.
		String sql = "create table IF NOT EXISTS " + OrderLoactionTable.TABLE_NAME + " (" + OrderLoactionTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + OrderLoactionTable.ORDER_ID +
				" VARCHAR(30) , " + OrderLoactionTable.ORDER_LAT + " VARCHAR(20) , " + OrderLoactionTable.ORDER_LNG + " VARCHAR(20) , " + OrderLoactionTable.ORDER_SEND_ADDRESS +
				" VARCHAR(50) , " + OrderLoactionTable.SHOP_ID + " VARCHAR(20) , " + OrderLoactionTable.SHOP_NAME + " VARCHAR(30) , " + OrderLoactionTable.SHOP_ADDRESS + " VARCHAR(50) , " +
				OrderLoactionTable.SHOP_LAT + " VARCHAR(20) , " + OrderLoactionTable.SHOP_LNG + " VARCHAR(20) , " + OrderLoactionTable.SHOP_TEL_1 + " VARCHAR(30) , " +
				OrderLoactionTable.SHOP_TEL_2 + " VARCHAR(30) , " + OrderLoactionTable.SHOP_TEL_3 + " VARCHAR(30) , " + OrderLoactionTable.USER_MOBILE + " VARCHAR(30) , " +
				OrderLoactionTable.USER_UID + " VARCHAR(30) " + ") ";
		db.execSQL(sql);
	}

}
