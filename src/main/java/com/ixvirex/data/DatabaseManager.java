/*
 * Returns the writable database of the shared DbHelper on each call.
 */
package com.ixvirex.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * 打开应用的数据库（DbHelper）
 */
public class DatabaseManager {
	public static SQLiteDatabase open() {
		return DbHelper.getInstance().getWritableDatabase();
	}
}
