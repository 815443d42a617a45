/*
 * Static helpers that keep the logged-in user's profile in the users table, opened through
 * DatabaseManager. saveUserInfo turns a KDUserInfo into column values and either updates or
 * inserts, depending on what hasUserInfo reports. getUserInfo reads rows back through parser, and
 * hasUserInfo simply delegates to hasUserInfoByUid.
 */
package com.ixvirex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvirex.entry.KDUserInfo;
import com.fentetra.utils.StringUtil;

/**
 *登陆用户信息数据库操作类
 */
public class KDUserinfoDB {
	/** 默认id标识 */
	private static final String KEY_ID = "_id";
	/** 用户id */
	private static final String KEY_UID = "uid";
	private static final String KEY_USER_SEX = "user_sex";
	/** token */
	private static final String KEY_TOKEN = "token";
	/** 用户头像地址 */
	private static final String KEY_HEAD_URL = "headurl";
	/** 用户名 */
	private static final String KEY_USER_NAME = "username";
	/** 用户账号级别 */
	private static final String KEY_USER_TYPE = "user_type";
	/** 用户默认昵称 */
	private static final String KEY_NIKE_NAME = "nick_name";
	/** 用户的手机号码 */
	private static final String KEY_MOBILE = "mobile";

	private static String TABLE_NAME = "users";

	public static final String CREAT_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
			+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_UID + " LONG," + KEY_USER_NAME + " TEXT," + KEY_HEAD_URL
			+ " TEXT," + KEY_USER_SEX + " TEXT, " + KEY_TOKEN
			+ " TEXT," + KEY_USER_TYPE + " INTEGER," + KEY_NIKE_NAME + " TEXT,"
			+ KEY_MOBILE + " TEXT);";

	public static final String DROP_USERINFO = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;

	/**
	 * 清除数据库
	 */
	public static void clearUserInfo() {
		SQLiteDatabase db = DatabaseManager.open();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * Reads each field by column name from the cursor's current row; uid is stored in a LONG
	 * column but is read back as a string.
	 */
	private static KDUserInfo parser(Cursor c) {
		KDUserInfo userInfo = new KDUserInfo();
		userInfo.avator = c.getString(c.getColumnIndex(KEY_HEAD_URL));
		userInfo.sex = c.getString(c.getColumnIndex(KEY_USER_SEX));
		userInfo.uid = c.getString(c.getColumnIndex(KEY_UID));
		userInfo.uname = c.getString(c.getColumnIndex(KEY_USER_NAME));
		userInfo.utoken = c.getString(c.getColumnIndex(KEY_TOKEN));
		userInfo.ulevel = c.getInt(c.getColumnIndex(KEY_USER_TYPE));
		userInfo.mobile = c.getString(c.getColumnIndex(KEY_MOBILE));
		userInfo.nikeName = c.getString(c.getColumnIndex(KEY_NIKE_NAME));
		return userInfo;
	}

	/**
	 * Returns 0 when there is no uid. Otherwise it returns the number of updated rows, the new row
	 * id cast to int, or -1 when anything throws, for example a uid such as "abc" that
	 * Long.valueOf cannot parse. The update has no where clause, so it rewrites every row.
	 */
	public static int saveUserInfo(KDUserInfo u) {
		if (u == null || u.uid == null || "".equals(u.uid)) {
			return 0;
		}
		int errCode = -1;
		try {
			SQLiteDatabase db = DatabaseManager.open();
			if (hasUserInfo(Long.valueOf(u.uid))) {
				errCode = db.update(TABLE_NAME, ToValues(u), null, null);
			} else {
				errCode = (int) db.insert(TABLE_NAME, null, ToValues(u));
			}
		} catch (Exception e) {
			errCode = -1;
		}
		return errCode;
	}

	/**
	 * 获得用户信息
	 */
	public static KDUserInfo getUserInfo() {
		Cursor cs = null;
		KDUserInfo u = null;
		SQLiteDatabase db = DatabaseManager.open();
		try {
			cs = db.query(TABLE_NAME, null, null, null, null, null, null);
			// Stops at the first row with a non-empty uid. If no row has one, u ends up holding
			// the last row parsed. It is null only when the table is empty or the query throws.
			if (cs != null && cs.getCount() > 0) {
				while (cs.moveToNext()) {
					u = parser(cs);
					if (u != null && u.uid != null
							&& !"".equals(u.uid)) {
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return u;
	}

	/**
	 * 判断是否有用户记录
	 */
	public static boolean hasUserInfo(long id) {
		return hasUserInfoByUid(id);
	}

	/**
	 * 判断是否有用户记录
	 */
	public static boolean hasUserInfoByUid(long id) {
		boolean ret = false;
		Cursor cs = null;
		SQLiteDatabase db = DatabaseManager.open();
		try {

			String where = null;

			// "" + id is never empty, so only id > 0 decides the filter. For an id of 0 or below,
			// where stays null and any row in the table makes the result true.
			if (!StringUtil.isEmptyString("" + id) && id > 0) {
				where = KEY_UID + " = " + id;
			}
			cs = db.query(TABLE_NAME, null, where, null, null, null, null);
			if (cs != null && cs.getCount() > 0) {
				ret = true;
			}
		} catch (Exception e) {
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return ret;
	}

	private static ContentValues ToValues(KDUserInfo u) {
		ContentValues values = new ContentValues();
		values.put(KEY_UID, u.uid);
		values.put(KEY_HEAD_URL, u.avator);
		values.put(KEY_USER_SEX, u.sex);
		// A null or empty token is left out of the values, so an update keeps the stored token
		// instead of clearing it.
		if (u.utoken != null && !"".equals(u.utoken)) {
			values.put(KEY_TOKEN, u.utoken);
		}
		values.put(KEY_USER_NAME, u.uname);
		values.put(KEY_USER_TYPE, u.ulevel);
		values.put(KEY_MOBILE, u.mobile);
		values.put(KEY_NIKE_NAME, u.nikeName);
		return values;
	}

}
