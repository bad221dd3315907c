package com.dradevik.user.ui.db.bean;

/**
 * Table "DianPintHistoryTable"
 * 搜索位置历史记录数据库表
 */
public class DianPintHistoryTable {

	/**
	 * Table name
	 */ 
	public static final String TABLE_NAME = "DianPintHistoryTable";
	
	/**
	 * int auto increment PK
	 */
	public static final String _ID = "id";
	
	public static final String NAME = "name";
	
	public static final String ADDRESS = "address";
	
	/**
	 * Stored as TEXT, so coordinates are written and read back as strings.
	 */
	public static final String LATITUDE = "latitude";//纬度
	
	/**
	 * SQLite matches column names case-insensitively.
	 */
	public static final String LONGITUDE = "Longitude";//经度
	
	public static final String UID = "uId";//用户登录id
	
	public static final String CREATE_TIME = "createTime";//创建时间
	
	public static final String CITY = "city";//地址城市
	
}
