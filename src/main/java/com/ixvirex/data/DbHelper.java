/*
 * Lazily created singleton SQLite open helper for the app database, built on the application
 * context; when the database is first created it builds the users table from KDUserinfoDB's
 * schema.
 */
package com.ixvirex.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvirex.GApp;

public class DbHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "kd-.db";
	private static final int DATABASE_VERSION = 1;
	private static DbHelper helper = null;

	public static synchronized DbHelper getInstance() {
		if (helper == null) {
			helper = new DbHelper(GApp.getInstance());
		}
		return helper;

	}

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(KDUserinfoDB.CREAT_TABLE_SQL);
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION would leave the existing schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
