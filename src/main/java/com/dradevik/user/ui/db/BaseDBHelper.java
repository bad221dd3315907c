/*
 * Every subclass opens this same file at this version and must supply onUpgrade.
 */
package com.dradevik.user.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database; subclasses create its tables.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "diandian.db";
	public static final int DB_VERSION = 1;

	public BaseDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the file is first created, so tables added later need
	 * a higher DB_VERSION.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
}
