/*
 * Keeps one preferences file per logged-in user. The file name is built from the current user's
 * uid each time it is read, so a change of user switches files.
 */
package com.ixvirex.data.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirex.GApp;
import com.ixvirex.entry.KDUserInfo;

/**
 * 当前登录用户自己的设置，每个用户一个文件
 */
public class UserPrefManager {
	private static SharedPreferences prefs() {
		KDUserInfo u = GApp.getInstance().getUserInfo();
		// With no logged-in user, reads and writes go to the "user_0" file.
		String uid = u == null ? "0" : u.uid;
		return GApp.getInstance().getSharedPreferences("user_" + uid, Context.MODE_PRIVATE);
	}

	public static long getPrefLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void setPrefLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
